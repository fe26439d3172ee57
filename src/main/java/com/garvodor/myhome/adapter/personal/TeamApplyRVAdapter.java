/*
 * Binds team join applications from the inherited list into item_team_apply rows: avatar, name,
 * wanted area, budget and an option button styled by the application state. Only state 0 makes the
 * button act, sending the DTO to acceptListener. Tapping the avatar sends the DTO to
 * detailListener. Both listeners are fields set through their setters and read at click time, so a
 * null one just makes that tap do nothing.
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
import com.garvodor.myhome.model.teammodel.dto.ApplyDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamApplyRVAdapter extends AutoRVAdapter {
    /**
     * Receives the application whose avatar was tapped.
     */
    private AdapterClickListener<ApplyDto> detailListener;
    /**
     * Receives the application whose agree button was tapped in state 0.
     */
    private AdapterClickListener<ApplyDto> acceptListener;

    public TeamApplyRVAdapter(Context context, List<ApplyDto> list, int emptyIcon, String emptyText1, String emptyText2) {
        // The icon and two texts are passed unchanged to the base class.
        super(context, list, emptyIcon, emptyText1, emptyText2);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_apply;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ApplyDto dto = (ApplyDto) list.get(position);
        ImageView applyHead = holder.getImageView(R.id.iv_team_apply_head);
        TextView applyNick = holder.getTextView(R.id.tv_team_apply_nick);
        TextView applyAddress = holder.getTextView(R.id.tv_team_apply_address);
        TextView applyRental = holder.getTextView(R.id.tv_team_apply_rental);
        TextView applyOption = (TextView) holder.get(R.id.tv_team_apply_option);
        // An empty logo shows the default head drawable instead of loading an image.
        if (StringUtils.isEmpty(dto.getLogo())) {
            applyHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            // The context must be an Activity for this cast to succeed.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getLogo(), applyHead);
        }
        applyHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.OnClick(dto);
                }
            }
        });
        applyNick.setText(dto.getName());
        // The address and budget are wrapped in fixed phrases, so an address of A reads 想住A附近.
        applyAddress.setText("想住" + dto.getAddress() + "附近");
        applyRental.setText("预算在" + dto.getRentalRange() + "左右");
        // The button look and behaviour depend only on state, and values outside 0 to 3 leave the
        // button as it was.
        switch (dto.getState()) {
            case 0:
                applyOption.setText("同意");
                applyOption.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                applyOption.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_option_1));
                // The only state whose button forwards the click, and only when acceptListener is
                // set.
                applyOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (acceptListener != null) {
                            acceptListener.OnClick(dto);
                        }
                    }
                });
                break;
            case 1://已过期
                applyOption.setText("已过期");
                applyOption.setTextColor(ResourceManagerUtil.getColor(R.color.gray_33));
                applyOption.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_option_3));
                // The non-actionable states still set an empty listener, so a recycled row that
                // last showed state 0 stops firing acceptListener.
                applyOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 2://已同意
                applyOption.setText("已同意");
                applyOption.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                applyOption.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_option_2));
                applyOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            // State 3 shows the same label as state 0 but with the option_2 background and no
            // action.
            case 3:
                applyOption.setText("同意");
                applyOption.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                applyOption.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_option_2));
                applyOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
        }
    }

    public void setDetailListener(AdapterClickListener<ApplyDto> detailListener) {
        this.detailListener = detailListener;
    }

    public void setAcceptListener(AdapterClickListener<ApplyDto> acceptListener) {
        this.acceptListener = acceptListener;
    }
}
