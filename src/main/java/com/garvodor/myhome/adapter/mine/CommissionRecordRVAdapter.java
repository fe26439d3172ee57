/*
 * Shows commission records on the item_commission_record layout, one ScoreRecordDto per row,
 * filling invitee name, creation time, score and note. The empty-state row and the click wiring
 * come from AutoRVAdapter.
 */
package com.garvodor.myhome.adapter.mine;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.usermodel.ScoreRecordDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;

import java.util.List;

public class CommissionRecordRVAdapter extends AutoRVAdapter {

    public CommissionRecordRVAdapter(Context context, List<ScoreRecordDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_commission_record;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The cast is needed because the base class keeps the list untyped, so only ScoreRecordDto
        // elements work here.
        ScoreRecordDto item = (ScoreRecordDto) list.get(position);

        holder.getTextView(R.id.tv_invitee_name).setText(item.getInviteeName());
        holder.getTextView(R.id.tv_create_time).setText(DateUtils.dateToString(item.getScoreRecord().getCreateTime(), "yyyy-MM-dd HH:mm"));
        // The score is converted to double before display, so a whole value such as 10 is shown as
        // "10.0".
        holder.getTextView(R.id.tv_score).setText(String.valueOf(item.getScoreRecord().getScore().doubleValue()));
        holder.getTextView(R.id.tv_note).setText(item.getScoreRecord().getNote());
    }
}
