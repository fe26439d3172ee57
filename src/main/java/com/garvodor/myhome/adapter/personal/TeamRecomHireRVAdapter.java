/*
 * Binds recommended renters into RecyclerView rows and hands taps back to the screen through two
 * optional callbacks. Each row shows an avatar, a name, a wanted area and a budget. Tapping the
 * avatar reports the item to detailListener. The option button's look and action depend on the
 * item's state, and only state 1 forwards taps to inviteListener. Both listeners are read when a
 * tap happens, not at bind time, so they can be set before or after the list is shown.
 */
package com.garvodor.myhome.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.teammodel.dto.RecomHireDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamRecomHireRVAdapter extends AutoRVAdapter<RecomHireDto> {
    /**
     * Optional callback for avatar taps. While it is null, those taps do nothing.
     */
    private AdapterClickListener<RecomHireDto> detailListener;
    /**
     * Optional callback for the option button in state-1 rows. While it is null, those taps do
     * nothing.
     */
    private AdapterClickListener<RecomHireDto> inviteListener;
    /**
     * The flag, social and interact arguments go unchanged to AutoRVAdapter's matching
     * constructor.
     */
    public TeamRecomHireRVAdapter(Context context, List<RecomHireDto> list, int flag, String social, String interact) {
        super(context, list, flag, social, interact);
    }
    public void setDetailListener(AdapterClickListener<RecomHireDto> detailListener) {
        this.detailListener = detailListener;
    }

    public void setInviteListener(AdapterClickListener<RecomHireDto> inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecomHireDto item=list.get(position);
        ImageView head=holder.getImageView(R.id.iv_recom_hire_head);
        TextView nick=holder.getTextView(R.id.tv_recom_hire_nick);
        TextView address=holder.getTextView(R.id.tv_recom_hire_address);
        TextView rental=holder.getTextView(R.id.tv_recom_hire_rental);
        TextView option=(TextView) holder.get(R.id.tv_recom_hire_option);
        // With no logo the default head drawable is used. Otherwise OSSImageUtil loads the image,
        // which casts context to Activity, so this adapter must be built with an Activity context.
        if (StringUtils.isEmpty(item.getLogo())){
            head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }else {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), head);
        }
        // The item is captured as a final local, so each avatar listener reports its own row even
        // after views are recycled.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailListener!=null){
                    detailListener.OnClick(item);
                }
            }
        });
        nick.setText(item.getName());
        // The address and rental range are wrapped in fixed surrounding text. A null value from
        // either getter would appear as the word null.
        address.setText("想住"+item.getAddress()+"附近");
        rental.setText("预算在"+item.getRentalRange()+"左右");
        switch (item.getState()){
            // State 0 uses the second option shape. Its new listener replaces any invite listener
            // left from an earlier binding of this recycled view, so a tap here triggers nothing.
            case 0:
                option.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_option_2));
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                    }
                });
                break;
            // State 1 uses the first option shape and is the only state whose button passes the
            // item to inviteListener.
            case 1:
                option.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_option_1));
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inviteListener!=null){
                            inviteListener.OnClick(item);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_recom_hire;
    }
}
