/*
 * Binds each team discussion into an item_mine_team_discuss row. A row shows the author's avatar
 * or a default head, the name, the time and the content, plus a nested reply list driven by a
 * DiscussReplyRVAdapter. Tapping the reply area passes that discussion to the listener given to
 * setReplyListener. The divider is hidden under the last row only.
 */
package com.garvodor.myhome.adapter.mine.team;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.teammodel.dto.DiscussListDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class DiscussRVAdapter extends AutoRVAdapter {
    /**
     * Optional. It is read when a tap happens, so it may be set after the rows are bound, and a
     * null value makes taps on the reply area do nothing.
     */
    private AdapterClickListener<DiscussListDto> replyListener;

    public DiscussRVAdapter(Context context, List<DiscussListDto> list) {
        super(context, list);
    }

    public void setReplyListener(AdapterClickListener<DiscussListDto> replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DiscussListDto dto = (DiscussListDto) list.get(position);
        //头像
        ImageView head = holder.getImageView(R.id.civ_discuss_head);
        if (!StringUtils.isEmpty(dto.getMemberLogo())) {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getMemberLogo(), head);
        } else {
            head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }
        //姓名
        holder.getTextView(R.id.tv_discuss_name).setText(dto.getMemberName());
        //讨论时间和内容
        String time = DateUtils.dateToString(dto.getDiscuss().getCreateTime(), "yyyy-MM-dd HH:mm");
        holder.getTextView(R.id.tv_discuss_time).setText(time);
        holder.getTextView(R.id.tv_discuss_content).setText(dto.getDiscuss().getContent());

        //回复
        RecyclerView rvDiscussReply = (RecyclerView) holder.get(R.id.rv_discuss_reply);
        // A new adapter and layout manager are made on every bind, so a recycled row always shows
        // the replies of the discussion it now holds.
        DiscussReplyRVAdapter adapter = new DiscussReplyRVAdapter(context, dto.getReplyListDtos());
        rvDiscussReply.setLayoutManager(new LinearLayoutManager(context));
        rvDiscussReply.setAdapter(adapter);
        // getReplyListDtos must not be null. An empty list hides the nested view so that it takes
        // no space.
        if (dto.getReplyListDtos().isEmpty()) {
            rvDiscussReply.setVisibility(View.GONE);
        } else {
            rvDiscussReply.setVisibility(View.VISIBLE);
        }
        LinearLayout replyLayout = (LinearLayout) holder.get(R.id.ll_discuss_reply);
        // The listener captures the final dto and is replaced on each bind, so a recycled row
        // reports the discussion it currently shows.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyListener != null) {
                    replyListener.OnClick(dto);
                }
            }
        });

        View v_discuss_split = holder.get(R.id.v_discuss_split);
        // Both branches set visibility because rows are recycled, and a row reused from the last
        // position must show its divider again. For example, with 3 items only position 2 hides
        // it.
        if (list.size() - 1 == position) {
            v_discuss_split.setVisibility(View.GONE);
        } else {
            v_discuss_split.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_team_discuss;
    }
}
