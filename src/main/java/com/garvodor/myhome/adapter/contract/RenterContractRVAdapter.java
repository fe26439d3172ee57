/*
 * Binds each ContractSmallDto in the renter's contract list into an item_renter_contract row. Each
 * row shows an avatar, a name, the lease length, the total rent, a house summary, the monthly
 * price and the contract state. The rent way code sets both the house tag background and which
 * house screen the house area opens. The two buttons open a chat with the butler or the contract
 * detail screen. Image loading casts the inherited context to Activity, so the adapter must be
 * created with an Activity.
 */
package com.garvodor.myhome.adapter.contract;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.contract.RenterContractDetailActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.contractmodel.dto.ContractSmallDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RenterContractRVAdapter extends AutoRVAdapter {

    public RenterContractRVAdapter(Context context, List<ContractSmallDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The list element is cast to ContractSmallDto, so the constructor list must hold only
        // that type; it is final so the click listeners below read this row's item.
        final ContractSmallDto item = (ContractSmallDto) list.get(position);

        //头像
        CircleImageView civ_renter_contract_head = (CircleImageView) holder.get(R.id.civ_renter_contract_head);
        // An empty logo gets the bundled default head image, set explicitly so a reused row never
        // keeps another item's avatar; otherwise the logo URL is loaded with no processing
        // argument.
        if (StringUtils.isEmpty(item.getLogo())) {
            civ_renter_contract_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_head_default));
        } else {
            //加载网络图片
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), civ_renter_contract_head);
        }
        //名称
        holder.getTextView(R.id.tv_renter_contract_name).setText(item.getName());

        //租期
        String durationStr = item.getDuration()+"个月";
        //所有租金
        String rentAllStr = String.valueOf(item.getRentalAll().intValue())+"元";
        //租期
        holder.getTextView(R.id.tv_renter_contract_duration).setText(durationStr);
        //所有租金
        holder.getTextView(R.id.tv_renter_contract_all_rental).setText(rentAllStr);

        //房源布局
        holder.get(R.id.rl_renter_contract_house).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rent way 1 opens the whole-rent house screen and 2 the part-rent one, both keyed
                // by the house id; any other value makes the click do nothing. The listener is
                // replaced on every bind, so a reused row always opens its current item's house.
                int state = item.getRentWay();
                switch (state) {
                    case 1:
                        AllRentHouseActivity.actionStart(context,item.getHouseId());
                        break;
                    case 2:
                        PartRentHouseActivity.actionStart(context, item.getHouseId());
                        break;
                    default:
                }
            }
        });

        //房源图片
        ImageView iv_renter_contract_house_img = holder.getImageView(R.id.iv_renter_contract_house_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseImgUrl(), iv_renter_contract_house_img);

        TextView tv_renter_contract_house_tag = holder.getTextView(R.id.tv_renter_contract_house_tag);
        //房源出售形式标签
        tv_renter_contract_house_tag.setText(item.getRoomName());
        // The tag background follows the same rent way codes: 1 gets the whole-house shape, 2 the
        // part-house shape, and any other value sets no background.
        switch (item.getRentWay()) {
            case 1:
                tv_renter_contract_house_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_contract_all_house_tag));
                break;
            case 2:
                tv_renter_contract_house_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_contract_part_house_tag));
                break;
            default:
        }

        //小区名称
        holder.getTextView(R.id.tv_renter_contract_community).setText(item.getCommunity());

        //房源介绍
        TextView tv_renter_contract_door_type = holder.getTextView(R.id.tv_renter_contract_door_type);
        TextView tv_renter_contract_area = holder.getTextView(R.id.tv_renter_contract_area);
        TextView tv_renter_contract_pay_way = holder.getTextView(R.id.tv_renter_contract_pay_way);

        // Joins the three room counts into the layout text, e.g. 2, 1 and 1 give 2室1厅1卫.
        tv_renter_contract_door_type.setText(item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫");

        // Appends m and the superscript-two character, so an area of 45 shows as 45m².
        tv_renter_contract_area.setText(item.getArea()+"m"+'\u00B2');
        // The pay value follows a fixed prefix, e.g. 3 gives 押一付3.
        tv_renter_contract_pay_way.setText("押一付"+item.getPay());

        //房源价格
        String rentalStr;
        // Equal minimum and maximum rent give a single price, e.g. 2000 and 2000 give 2000元/月;
        // otherwise a range such as 1800-2200元/月 is shown. intValue drops any fraction in both
        // cases, as it does for the total rent above.
        if (item.getRentalMin().compareTo(item.getRentalMax()) == 0) {
            rentalStr = String.valueOf(item.getRentalMin().intValue()) + "元/月";
        } else {
            rentalStr = String.valueOf(item.getRentalMin().intValue()) + "-" + String.valueOf(item.getRentalMax().intValue()) + "元/月";
        }

        holder.getTextView(R.id.tv_renter_contract_rental).setText(rentalStr);


        //聊一聊
        Button bt_renter_contract_1 = holder.getButton(R.id.bt_renter_contract_1);
        //详情
        Button bt_renter_contract_2 = holder.getButton(R.id.bt_renter_contract_2);

        //聊一聊触发事件为进入聊天界面
        bt_renter_contract_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //enterChatActivity
                if (item.getButlerId() != null) {
                    // The butler id is passed to the chat screen as a string; a null id shows a
                    // short toast through the application context instead of opening chat.
                    ChatActivity.actionStart(context, String.valueOf(item.getButlerId()));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "该房源暂无管家", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //详情启动事件为进入合同详情界面
        bt_renter_contract_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen keyed by this row's contract id, read when the button is
                // tapped.
                RenterContractDetailActivity.actionStart(context,item.getContractId());
            }
        });

        //合同状态
        TextView tv_renter_contract_state = holder.getTextView(R.id.tv_renter_contract_state);
        //设置合同状态,和显示状态颜色
        int state = item.getRenterState();
        // Each listed renter state sets its own label and color. Waiting and active states (0, 1,
        // 3, 7, 9, 10) use txt_title, while refused (4), expired (6) and cancelled (8, 11) use
        // txt_content. Codes not listed, such as 2 or 5, set neither text nor color.
        switch (state) {
            case 0:
                tv_renter_contract_state.setText("等待房东确认");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 1:
                tv_renter_contract_state.setText("房东已确认，等待支付");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 3:
                tv_renter_contract_state.setText("租期中");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 4:
                tv_renter_contract_state.setText("房东已拒绝");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 6:
                tv_renter_contract_state.setText("已到期");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 7:
                tv_renter_contract_state.setText("等待所有成员同意");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 8:
                tv_renter_contract_state.setText("签约已取消");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 9:
                tv_renter_contract_state.setText("等待其它成员同意");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 10:
                tv_renter_contract_state.setText("等待其他成员支付");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 11:
                tv_renter_contract_state.setText("签约已取消");
                tv_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            default:
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.item_renter_contract;
    }
}
