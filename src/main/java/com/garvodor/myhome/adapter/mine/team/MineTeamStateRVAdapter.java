/*
 * Binds team members into item_mine_team_state rows, each with a clickable avatar, a name and a
 * status badge. The current field, set through setCurrent, chooses whether the badge reads the
 * appointment state or the contract state. A null state shows 未开始, and each known code maps to a
 * label and one of two backgrounds. The first row's avatar is drawn larger, and tapping any avatar
 * passes that member to the listener from setHeadListener.
 */
package com.garvodor.myhome.adapter.mine.team;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.teammodel.dto.MemberInfoDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * @功能描述: 我的团队 成员状态
 */
public class MineTeamStateRVAdapter extends AutoRVAdapter {
    //1 显示预约状态，其他值显示合同状态
    private Integer current = 1;
    /**
     * Optional. When it is null, taps on an avatar do nothing.
     */
    private AdapterClickListener<MemberInfoDto> headListener;

    public MineTeamStateRVAdapter(Context context, List<MemberInfoDto> list) {
        super(context, list);
    }

    /**
     * The mode is read only while binding, so rows already on screen keep their old badge until
     * they are bound again.
     */
    public void setCurrent(Integer current) {
        this.current = current;
    }

    public void setHeadListener(AdapterClickListener<MemberInfoDto> headListener) {
        this.headListener = headListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MemberInfoDto dto = (MemberInfoDto) list.get(position);
        ImageView ivHeard = holder.getImageView(R.id.civ_mine_team_head);

        // Fresh LayoutParams are built in both branches, replacing those from the layout file,
        // because views are recycled and a reused first-row avatar would otherwise keep its 50dp
        // size further down the list. Position 0 gets 50x50dp with no margin, and every other row
        // gets 40x40dp with a 10dp top margin.
        if (position == 0) {
            //首项头像较大
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(50), DisplayUtils.dpToPx(50));
            ivHeard.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(40));
            layoutParams.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
            ivHeard.setLayoutParams(layoutParams);
        }

        // An empty logo falls back to the default head drawable, so every bind assigns an image
        // for this member and none is left over from a recycled row.
        if (StringUtils.isEmpty(dto.getMemberLogo())) {
            ivHeard.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getMemberLogo(), ivHeard);
        }
        // The listener captures the final dto and is replaced on every bind, so it always reports
        // the member the row currently shows.
        ivHeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headListener != null) {
                    headListener.OnClick(dto);
                }
            }
        });

        holder.getTextView(R.id.tv_mine_team_name).setText(dto.getMemberName());

        TextView tvTeamState = holder.getTextView(R.id.tv_mine_team_state);
        // Any value other than 1, for example 2, selects contract mode.
        if (current == 1) {
            //预约状态
            if (dto.getAppointState() == null) {
                // With no appointment state, the row shows the not-started label on the state_1
                // background, which the pending label also uses.
                tvTeamState.setText("未开始");
                tvTeamState.setBackground(ResourceManagerUtil
                        .getDrawable(R.drawable.shape_mine_team_state_1));
            } else {
                // Appointment states 0, 1 and 11 show agreed and 8 shows awaiting agreement. Any
                // other value clears the text and background.
                switch (dto.getAppointState()) {
                    case 0:
                    case 1:
                    case 11:
                        tvTeamState.setText("已同意");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_2));

                        break;
                    case 8:
                        tvTeamState.setText("待同意");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_1));
                        break;
                    // The background is cleared as well as the text, so a recycled row does not
                    // keep the badge of the member it showed before.
                    default:
                        tvTeamState.setText("");
                        tvTeamState.setBackground(null);
                        break;
                }
            }
        } else {
            //合同状态
            if (dto.getContractState() == null) {
                // With no contract state, the row shows the same not-started badge as appointment
                // mode.
                tvTeamState.setText("未开始");
                tvTeamState.setBackground(ResourceManagerUtil
                        .getDrawable(R.drawable.shape_mine_team_state_1));
            } else {
                // Contract states 0 and 9 show agreed, 3 and 10 show paid, 7 shows awaiting
                // agreement and 1 shows awaiting payment. Unlisted values clear the text and
                // background.
                switch (dto.getContractState()) {
                    // The agreed and paid labels share the state_2 background, and the two
                    // awaiting labels share state_1.
                    case 9:
                        tvTeamState.setText("已同意");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_2));

                        break;
                    case 0:
                        tvTeamState.setText("已同意");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_2));

                        break;
                    case 3:
                        tvTeamState.setText("已支付");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_2));

                        break;
                    case 7:
                        tvTeamState.setText("待同意");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_1));

                        break;
                    case 10:
                        tvTeamState.setText("已支付");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_2));

                        break;
                    case 1:
                        tvTeamState.setText("待支付");
                        tvTeamState.setBackground(ResourceManagerUtil
                                .getDrawable(R.drawable.shape_mine_team_state_1));

                        break;
                    // Codes not listed above, such as 2 or 5, end here and leave an empty badge
                    // with no background.
                    default:
                        tvTeamState.setText("");
                        tvTeamState.setBackground(null);
                        break;
                }
            }
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_team_state;
    }
}
