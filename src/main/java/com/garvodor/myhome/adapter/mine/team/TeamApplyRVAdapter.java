/*
 * Binds each applicant into an item_team_apply_old row, showing the avatar or a default head and
 * the name, along with reject and pass areas. Each area forwards the row's dto to its own
 * listener, set through setRejectListener and setPassListener. The adapter itself takes no action
 * on a decision.
 */
package com.garvodor.myhome.adapter.mine.team;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.teammodel.dto.ApplyListDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamApplyRVAdapter extends AutoRVAdapter {
    /**
     * Both listeners are optional and read at tap time, so they may be set after the list is
     * shown. A null listener makes its area ignore taps.
     */
    private AdapterClickListener<ApplyListDto> rejectListener;
    private AdapterClickListener<ApplyListDto> passListener;

    public TeamApplyRVAdapter(Context context, List<ApplyListDto> list) {
        super(context, list);
    }

    public void setRejectListener(AdapterClickListener<ApplyListDto> rejectListener) {
        this.rejectListener = rejectListener;
    }

    public void setPassListener(AdapterClickListener<ApplyListDto> passListener) {
        this.passListener = passListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ApplyListDto dto = (ApplyListDto) list.get(position);
        //头像
        ImageView head = holder.getImageView(R.id.civ_team_apply_head);
        // An empty logo falls back to the default head, so a recycled row never keeps another
        // applicant's picture.
        if (!StringUtils.isEmpty(dto.getLogo())) {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getLogo(), head);
        } else {
            head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }
        //姓名
        holder.getTextView(R.id.tv_team_apply_name).setText(dto.getName());

        LinearLayout rejectLayout = (LinearLayout) holder.get(R.id.ll_team_apply_reject);
        LinearLayout passLayout = (LinearLayout) holder.get(R.id.ll_team_apply_pass);
        // Both listeners capture the final dto and are replaced on every bind, so a recycled row
        // reports the applicant it currently shows.
        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rejectListener != null) {
                    rejectListener.OnClick(dto);
                }
            }
        });
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passListener != null) {
                    passListener.OnClick(dto);
                }
            }
        });

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_apply_old;
    }
}
