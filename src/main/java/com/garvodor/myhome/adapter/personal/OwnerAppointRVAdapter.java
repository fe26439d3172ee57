/*
 * Binds each owner appointment DTO from the inherited list into one item_personal_owner_appoint
 * row: house image, requester nickname with a gender label, start time, community,
 * building/unit/room and a status line picked from the numeric state. Each row gets two click
 * targets. The status area opens OwnerAppointActivity. The row as a whole hands its DTO to the
 * listener stored by setListener. That field is read at click time, so it can be set before or
 * after rows are bound.
 */
package com.garvodor.myhome.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.appoint.OwnerAppointActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerAppointDto;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class OwnerAppointRVAdapter extends AutoRVAdapter {
    /**
     * Stays null until setListener is called, and row clicks are ignored until then.
     */
    private AdapterClickListener<UserPersonalOwnerAppointDto> listener;

    public OwnerAppointRVAdapter(Context context, List<UserPersonalOwnerAppointDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_personal_owner_appoint;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserPersonalOwnerAppointDto dto = (UserPersonalOwnerAppointDto) list.get(position);
        RelativeLayout appointState=(RelativeLayout) holder.get(R.id.rl_personal_owner_appoint_state);
        final TextView appointStateText=holder.getTextView(R.id.tv_personal_owner_appoint_state);
        ImageView createImg=holder.getImageView(R.id.iv_personal_owner_appoint_img);
        TextView createNick=holder.getTextView(R.id.tv_personal_owner_appoint_nick);
        TextView createTime=holder.getTextView(R.id.tv_personal_owner_appoint_time);
        TextView appointCommunity=holder.getTextView(R.id.tv_personal_owner_appoint_community);
        TextView appointDetail=holder.getTextView(R.id.tv_personal_owner_appoint_number);
        RelativeLayout appointLayout=(RelativeLayout) holder.get(R.id.rl_personal_owner_appoint);
        // The context is cast to Activity for the image loader, so this adapter must be built with
        // an Activity context or binding throws ClassCastException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,dto.getHouseImgUrl(),createImg);
        String nick;
        // Sex 0 gets the female label and any other value gets the male one.
        if (dto.getSex() == 0) {
            nick = "女";
        } else {
            nick="男";
        }
        createNick.setText(dto.getNickName() + "  " + nick);
        // The start time is shown with year, month, day, hour and minute.
        createTime.setText(DateUtils.dateToString(dto.getAppointStart(), "yyyy-MM-dd HH:mm"));
        appointCommunity.setText(dto.getCommunity());
        // Building 3, unit 2 and room 501 render as 3号楼2-501.
        appointDetail.setText(dto.getBuildingNum()+"号楼"+dto.getUnitNum()+"-"+dto.getRoomNum());
        // States other than 0, 1, 10 and 13 show no status text.
        if (dto.getState() == 0) {
            appointStateText.setText("有新的预约申请");
        } else if (dto.getState() == 1) {
            appointStateText.setText("已确认预约");
        } else if (dto.getState() == 10 || dto.getState() == 13) {
            appointStateText.setText("看房已结束");
        } else {
            appointStateText.setText("");
        }
        appointState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the appointment screen with only the context, so the row's DTO is not
                // passed along.
                OwnerAppointActivity.actionStart(context);
            }
        });
        appointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The DTO is captured as a final local, so each click reports the item bound
                    // at this position.
                    listener.OnClick(dto);
                }
            }
        });
    }

    public void setListener(AdapterClickListener<UserPersonalOwnerAppointDto> listener) {
        this.listener = listener;
    }
}
