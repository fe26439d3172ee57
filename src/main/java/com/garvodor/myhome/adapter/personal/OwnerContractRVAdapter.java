/*
 * Binds each owner contract DTO from the inherited list into one item_personal_owner_contract row:
 * house image, tenant nickname with a gender label, community, building/unit/room, lease length,
 * monthly rent and a status line picked from the numeric state. State 3 also reads the remaining
 * days to choose its wording. The status area always opens OwnerContractActivity. A click on the
 * whole row passes the DTO to the listener stored by setListener, and that click is ignored while
 * no listener is set.
 */
package com.garvodor.myhome.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.contract.OwnerContractActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerContractDto;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class OwnerContractRVAdapter extends AutoRVAdapter {
    /**
     * Read when a row is clicked, so a listener set after binding still takes effect.
     */
    private AdapterClickListener<UserPersonalOwnerContractDto> listener;

    public OwnerContractRVAdapter(Context context, List<UserPersonalOwnerContractDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_personal_owner_contract;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserPersonalOwnerContractDto dto = (UserPersonalOwnerContractDto) list.get(position);
        RelativeLayout contractState=(RelativeLayout) holder.get(R.id.rl_personal_owner_contract_state);
        final TextView appointStateText=holder.getTextView(R.id.tv_personal_owner_contract_state);
        ImageView createImg=holder.getImageView(R.id.iv_personal_owner_contract_img);
        TextView createNick=holder.getTextView(R.id.tv_personal_owner_contract_name);
        TextView appointCommunity=holder.getTextView(R.id.tv_personal_owner_contract_community);
        TextView appointDetail=holder.getTextView(R.id.tv_personal_owner_contract_number);
        TextView contractDuration=holder.getTextView(R.id.tv_personal_owner_contract_duration);
        TextView contractRental=holder.getTextView(R.id.tv_personal_owner_contract_rental);
        RelativeLayout contractLayout=(RelativeLayout) holder.get(R.id.rl_personal_owner_contract);
        // Requires an Activity context, because the cast throws ClassCastException for any other
        // Context.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,dto.getHouseImgUrl(),createImg);
        String nick;
        // Sex 0 shows the female label and every other value shows the male label.
        if (dto.getSex() == 0) {
            nick = "女";
        } else {
            nick="男";
        }
        createNick.setText(dto.getNickName() + "  " + nick);
        appointCommunity.setText(dto.getCommunity());
        appointDetail.setText(dto.getBuildingNum()+"号楼"+dto.getUnitNum()+"-"+dto.getRoomNum());
        // A duration of 12 renders as 租住：12个月.
        contractDuration.setText("租住："+dto.getDuration()+"个月");
        // intValue drops any fraction, so a rent of 2500.9 shows as 2500元/月. A null rent would
        // throw here.
        contractRental.setText(dto.getRentalAll().intValue()+"元/月");
        // Unlisted states show no status text.
        if (dto.getState() == 0) {
            appointStateText.setText("有新的签约申请");
        } else if (dto.getState() == 1) {
            appointStateText.setText("已确认，等待租客支付");
        } else if (dto.getState() == 3) {
            // A negative remainder shows that the lease has not started yet. Zero or more is shown
            // as a count, so 0 reads 租期剩余0天.
            if (dto.getRemainDays()<0){
                appointStateText.setText("租期暂未开始");
            }else {
                appointStateText.setText("租期剩余"+dto.getRemainDays()+"天");
            }
        } else if (dto.getState() == 6 || dto.getState() == 13) {
            appointStateText.setText("签约已到期");
        } else {
            appointStateText.setText("");
        }
        contractState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contract screen without passing this row's data.
                OwnerContractActivity.actionStart(context);
            }
        });
        contractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // dto is final, so the click reports the contract bound to this row.
                    listener.OnClick(dto);
                }
            }
        });
    }

    public void setListener(AdapterClickListener<UserPersonalOwnerContractDto> listener) {
        this.listener = listener;
    }
}
