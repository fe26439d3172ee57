/*
 * Renders each reply as a single line, "name：content", in an item_mine_team_discuss_reply row,
 * with the member name coloured blue. It serves as the nested list inside each discussion row.
 */
package com.garvodor.myhome.adapter.mine.team;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.teammodel.dto.DiscussReplyListDto;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class DiscussReplyRVAdapter extends AutoRVAdapter {

    public DiscussReplyRVAdapter(Context context, List<DiscussReplyListDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiscussReplyListDto dto = (DiscussReplyListDto) list.get(position);
        String text = dto.getMemberName() + "：" + dto.getReply().getContent();

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(
                ResourceManagerUtil.getColor(R.color.blue));
        // The span runs from index 0 up to the name's length, which covers exactly the name
        // because the name starts the text. For example, "Li：ok" colours indexes 0 and 1 and
        // leaves the separator plain. EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is
        // inserted at its edges.
        spannableString.setSpan(styleSpan, 0, dto.getMemberName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.getTextView(R.id.tv_discuss_reply_content).setText(spannableString);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_team_discuss_reply;
    }
}
