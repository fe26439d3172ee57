/*
 * Lists team discussion replies in a RecyclerView, one line of text per reply. AutoRVAdapter holds
 * the list and view holders, so this class only binds a row and names its layout.
 */
package com.garvodor.myhome.adapter.personal;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.teammodel.dto.DiscussReplyListDto;

import java.util.List;

public class TeamDiscussReplyRVAdapter extends AutoRVAdapter<DiscussReplyListDto>{

    public TeamDiscussReplyRVAdapter(Context context, List<DiscussReplyListDto> list) {
        super(context, list);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiscussReplyListDto item=list.get(position);
        // The row text is the member name, a full-width colon, then the reply's content.
        // getReply() must not return null, or this line throws.
        holder.getTextView(R.id.tv_team_discuss_reply).setText(item.getMemberName()+"："+item.getReply().getContent());
    }
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_discuss_reply;
    }
}
