/*
 * Binds HireRenterDto rental requests into item_mine_hire rows. Each bind sets the state text, the
 * stick time, a whole-or-shared tag icon, the address and the rent cap. It then fills two nested
 * horizontal lists: the comma-separated labels through HireCommonLabelRVAdapter and, for shared
 * rentals, the member avatars through HireCommonHeadRVAdapter. The nested adapters and layout
 * managers are built again on every bind, so a recycled row shows only the current entry's data.
 */
package com.garvodor.myhome.adapter.hire.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.hire.common.HireCommonHeadRVAdapter;
import com.garvodor.myhome.adapter.hire.common.HireCommonLabelRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.hiremodel.dto.HireRenterDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineHireRVAdapter extends AutoRVAdapter {

    public MineHireRVAdapter(Context context, List<HireRenterDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_hire;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HireRenterDto dto = (HireRenterDto) list.get(position);
        //状态
        TextView tv = holder.getTextView(R.id.tv_mine_hire_state);
        // State 1 means the request has ended. Any other value, including 0, shows the request as
        // still in progress.
        if (dto.getState() == 1) {
            tv.setText("求租已结束");
        } else {
            tv.setText("求租进行中");
        }
        //上架时间
        tv = holder.getTextView(R.id.tv_mine_hire_time);
        String time = DateUtils.dateToString(dto.getStickTime(), "MM-dd HH:mm");
        tv.setText(time);
        //类型
        ImageView iv = holder.getImageView(R.id.iv_mine_hire_tag);
        // Rent way 1 gets the whole-rent icon and every other value gets the shared-rent icon, the
        // same split the member list uses below.
        if (dto.getRentWay() == 1) {
            iv.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_all_rent));
        } else {
            iv.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_part_rent));
        }
        //地址
        tv = holder.getTextView(R.id.tv_mine_hire_address);
        tv.setText(dto.getAddress());
        //租金
        tv = holder.getTextView(R.id.tv_mine_hire_rental);
        String rental;
        // A maximum of 0 means no upper limit. Otherwise the cap is shown with a below suffix, so
        // 3000 gives 3000元以下.
        if (dto.getRentalMax() == 0) {
            rental = "不限";
        } else {
            rental = dto.getRentalMax() + "元以下";
        }
        tv.setText(rental);

        //标签
        RecyclerView rv = (RecyclerView) holder.get(R.id.rv_mine_hire_label);
        // With no labels the list is hidden. Otherwise the label string is split on commas, so
        // "a,b" gives two label chips.
        if (StringUtils.isEmpty(dto.getLabels())) {
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);
            List<String> list = Arrays.asList(dto.getLabels().split(","));
            HireCommonLabelRVAdapter adapter = new HireCommonLabelRVAdapter(context, list);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(manager);
            rv.setAdapter(adapter);
        }

        //合租成员
        rv = (RecyclerView) holder.get(R.id.rv_mine_hire_member);
        if (dto.getRentWay() == 1) {
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);
            List<String> urls = new ArrayList<>();
            urls.addAll(dto.getMemberLogos());
            // Empty seats are padded with "none" entries up to the member count, so 4 members with
            // 2 logos adds 2 placeholders. If the logos already reach or exceed the count, the
            // difference is zero or negative and the loop adds nothing.
            int totalNum = dto.getMemberNum() - dto.getMemberLogos().size();
            for (int i = 0; i < totalNum; i++) {
                urls.add("none");
            }
            HireCommonHeadRVAdapter adapter = new HireCommonHeadRVAdapter(context, urls);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(manager);
            rv.setAdapter(adapter);
        }

    }

}
