/*
 * Binds team discussion posts into item_team_discuss rows, each with author avatar, name, time,
 * content and a nested RecyclerView of replies. The nested list's layout manager and
 * TeamDiscussReplyRVAdapter are created once per row view. Later binds of that view only refill
 * the existing adapter's data and refresh it. Tapping the reply area passes the whole
 * DiscussListDto to the listener set through setReplyListener.
 */
package com.garvodor.myhome.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.teammodel.dto.DiscussListDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamDiscussRVAdapter extends AutoRVAdapter {
    /**
     * Read when the reply area is tapped, so it stays inactive until setReplyListener supplies
     * one.
     */
    private AdapterClickListener<DiscussListDto> replyListener;

    public TeamDiscussRVAdapter(Context context, List<DiscussListDto> list,int emptyIcon,String emptyText1,String emptyText2) {
        super(context, list,emptyIcon,emptyText1,emptyText2);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_discuss;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DiscussListDto dto = (DiscussListDto) list.get(position);
        ImageView discussHead = holder.getImageView(R.id.iv_team_discuss_head);
        TextView discussNick = holder.getTextView(R.id.tv_team_discuss_nick);
        TextView discussTime = holder.getTextView(R.id.tv_team_discuss_time);
        TextView discussContent = holder.getTextView(R.id.tv_team_discuss_content);
        LinearLayout replyLayout = (LinearLayout) holder.get(R.id.ll_team_discuss_reply);
        RecyclerView commentRecycler = (RecyclerView) holder.get(R.id.rv_team_discuss_reply);
        // An empty member logo falls back to the default head drawable. Otherwise the context must
        // be an Activity for the cast below.
        if (StringUtils.isEmpty(dto.getMemberLogo())) {
            discussHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getMemberLogo(), discussHead);
        }
        discussNick.setText(dto.getMemberName());
        // getDiscuss must be non-null, since both its time and its content are read here. The time
        // is shown as month-day hour:minute.
        discussTime.setText(DateUtils.dateToString(dto.getDiscuss().getCreateTime(), "MM-dd HH:mm"));
        discussContent.setText(dto.getDiscuss().getContent());
        // The listener receives the whole post, not just its discussion part.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.OnClick(dto);
                }
            }
        });

        // Set only once per row view, because a rebind of a recycled view would otherwise replace
        // it each time.
        if (commentRecycler.getLayoutManager() == null) {
            commentRecycler.setLayoutManager(new LinearLayoutManager(context));
        }
        // reuse the nested adapter of a recycled row and only swap its data
        if (commentRecycler.getAdapter() == null) {
            TeamDiscussReplyRVAdapter adapter = new TeamDiscussReplyRVAdapter(context, dto.getReplyListDtos());
            // The nested list has its empty display switched off, so a post with no replies shows
            // nothing there.
            adapter.disableEmpty();
            commentRecycler.setAdapter(adapter);
        } else {
            // The cast relies on the adapter set in the branch above. ListUtil.reconvertList
            // refills that adapter's data from this post's replies, and notifyDataSetChanged
            // redraws them.
            ListUtil.reconvertList(((AutoRVAdapter) commentRecycler.getAdapter()).getData(), dto.getReplyListDtos());
            commentRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    public void setReplyListener(AdapterClickListener<DiscussListDto> replyListener) {
        this.replyListener = replyListener;
    }
}
