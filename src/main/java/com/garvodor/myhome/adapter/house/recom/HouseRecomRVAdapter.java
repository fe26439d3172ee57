/*
 * Binds a list of HouseRecomDto entries into RecyclerView rows that alternate between a left and a
 * right layout by position. Each bind fills the image, room and hall counts, area, payment text,
 * community name, rent-way tag, rent and up to three labels. The labels are shown through a fresh
 * HouseRecomLabelTagAdapter on each bind.
 */
package com.garvodor.myhome.adapter.house.recom;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseRecomDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐RVAdapter
 */

public class HouseRecomRVAdapter extends AutoRVAdapter {

    public HouseRecomRVAdapter(Context context, List<HouseRecomDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Type 1 uses the left layout; type 2 and the empty-list type 0 both fall through to the
        // right layout.
        switch (viewType) {
            case 1:
                return R.layout.item_house_recom_left;
            default:
                return R.layout.item_house_recom_right;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give 1 and odd positions give 2, so positions 0, 1, 2 use left, right,
        // left.
        if (list.size() == 0) {
            return 0;
        } else if (position % 2 == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HouseRecomDto recomDto = (HouseRecomDto) list.get(position);

        ImageView ivImg = holder.getImageView(R.id.iv_house_recom_img);
        // The context is cast to Activity, so the adapter must be built with an Activity context
        // or this throws ClassCastException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, recomDto.getAlbumUrl(), ivImg);

        TextView tvType = holder.getTextView(R.id.tv_house_recom_type);
        TextView tvArea = holder.getTextView(R.id.tv_house_recom_area);
        TextView tvPayWay = holder.getTextView(R.id.tv_house_recom_pay_way);

        tvType.setText(recomDto.getRoomCount() + "室" + recomDto.getHallCount() + "厅");
        tvArea.setText(recomDto.getArea() + "m²");
        // The pay count is passed through StringUtils.toChinese and appended to the fixed prefix.
        tvPayWay.setText("押一付" + StringUtils.toChinese(String.valueOf(recomDto.getPay())));

        TextView tvName = holder.getTextView(R.id.tv_house_recom_name);
        TextView tvRental = holder.getTextView(R.id.tv_house_recom_rental_month);
        TextView tvTag = holder.getTextView(R.id.tv_house_recom_tag);
        tvName.setText(recomDto.getCommunity());
        // Rent way 1 is tagged as a whole-unit rental with a single monthly rent, truncated by
        // intValue. Any other rent way is tagged as a shared rental and named by its room count.
        if (recomDto.getRentWay() == 1) {
            tvTag.setText("整套出租");
            tvTag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_all_house_recom_tag));
            tvRental.setText(String.valueOf(recomDto.getRental().intValue()) + "元/月");
        } else {
            tvTag.setText(StringUtils.toChinese(String.valueOf(recomDto.getRoomCount())) + "室合租");
            tvTag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_part_house_recom_tag));
            // compareTo is used rather than equals, so bounds that differ only in scale, such as
            // 1500 and 1500.00, count as one price and print as "1500元/月". Different bounds print
            // with BigDecimal's own text, for example "1200-1500元/月".
            if (recomDto.getRental().compareTo(recomDto.getRentalMax()) == 0) {
                tvRental.setText(String.valueOf(recomDto.getRental().intValue()) + "元/月");
            } else {
                tvRental.setText(recomDto.getRental() + "-" + recomDto.getRentalMax() + "元/月");
            }
        }

        /* 拼装及绑定标签数据 标签数只显示3个 */
        List<String> strings = new ArrayList<>();
        // The label count is capped at 3. With 5 labels the first three are copied; with 2 labels
        // both are copied. getLabels must not return null.
        int mark = recomDto.getLabels().size() < 3 ? recomDto.getLabels().size() : 3;
        for (int i = 0; i < mark; i++) {
            strings.add(recomDto.getLabels().get(i));
        }
        TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.get(R.id.fl_house_recom_label);
        // A new adapter is set on every bind because rows are recycled and may still hold an
        // earlier house's labels.
        tagFlowLayout.setAdapter(new HouseRecomLabelTagAdapter(strings, tagFlowLayout));
    }
}
