/*
 * Binds each home-feed rental card from a HireHomeDto: avatar, name, sex, stick time, up to four
 * coloured labels, favourite state, rent way, ceiling and a content preview. The labels go into a
 * nested horizontal RecyclerView whose HireHomeLabelRVAdapter expects each entry as "text-colour".
 * The card's height depends on whether any labels exist. After binding, a one-shot layout listener
 * checks whether the content text was cut off and shows the link to details only then.
 */
package com.garvodor.myhome.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.hiremodel.dto.HireHomeDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class HireHomeRVAdapter extends AutoRVAdapter<HireHomeDto> {

    public HireHomeRVAdapter(Context mContext, List<HireHomeDto> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        HireHomeDto mData = list.get(position);

        LinearLayout ll_hire_home_root = (LinearLayout) viewHolder.get(R.id.ll_hire_home_root);
        ImageView civ_hire_home_head = viewHolder.getImageView(R.id.civ_hire_home_head);
        TextView tv_hire_home_name = viewHolder.getTextView(R.id.tv_hire_home_name);
        ImageView iv_hire_home_sex = viewHolder.getImageView(R.id.iv_hire_home_sex);
        TextView tv_hire_home_time = viewHolder.getTextView(R.id.tv_hire_home_time);
        RecyclerView rv_hire_home_label = (RecyclerView) viewHolder.get(R.id.rv_hire_home_label);
        ImageView iv_hire_home_collect = viewHolder.getImageView(R.id.iv_hire_home_collect);
        TextView tv_hire_home_content = viewHolder.getTextView(R.id.tv_hire_home_content);
        TextView tv_hire_home_to_detail = (TextView) viewHolder.get(R.id.tv_hire_home_to_detail);
        TextView tv_hire_home_rent_way = viewHolder.getTextView(R.id.tv_hire_home_rent_way);
        View v_hire_home_split = viewHolder.get(R.id.v_hire_home_split);
        TextView tv_hire_home_rental = viewHolder.getTextView(R.id.tv_hire_home_rental);
        //头像绑定
        if (StringUtils.isEmpty(mData.getRenterLogo())) {
            civ_hire_home_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            // The cast requires the adapter's context to be an Activity.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, mData.getRenterLogo(), civ_hire_home_head);
        }
        //昵称设置
        tv_hire_home_name.setText(mData.getRenterName());
        //性别绑定
        if (mData.getSex() == 1) {
            iv_hire_home_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_male));
        } else {
            iv_hire_home_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_female));
        }
        //时间绑定
        tv_hire_home_time.setText(DateUtils.dateToString(mData.getStickTime(), "MM-dd HH:mm"));
        //标签
        if (StringUtils.isEmpty(mData.getLabels())) {
            // Without labels the strip is hidden and the root shrinks to 127 dp. Both branches set
            // visibility and height, because a recycled row would otherwise carry over the
            // previous card's values.
            rv_hire_home_label.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_hire_home_root.getLayoutParams();
            params.height = DisplayUtils.dpToPx(127);
            ll_hire_home_root.setLayoutParams(params);
        } else {
            // Labels are comma separated and capped at four, so five entries keep only the first
            // four. Each entry needs a "-" followed by a parseable colour, or the label adapter
            // fails when it binds that entry.
            String[] labelText = mData.getLabels().split(",");
            int count = labelText.length > 4 ? 4 : labelText.length;
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                labels.add(labelText[i]);
            }
            // The layout manager and the nested adapter are created only on the first bind of this
            // view; later binds reuse them.
            if (rv_hire_home_label.getLayoutManager() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_hire_home_label.setLayoutManager(linearLayoutManager);
            }
            if (rv_hire_home_label.getAdapter() == null) {
                rv_hire_home_label.setAdapter(new HireHomeLabelRVAdapter(context, labels));
            } else {
                // The existing adapter's data list is passed to ListUtil.reconvertList together
                // with the new labels, and the nested list is then redrawn. The raw AutoRVAdapter
                // cast works because the only adapter ever set here is a HireHomeLabelRVAdapter.
                ListUtil.reconvertList(((AutoRVAdapter) rv_hire_home_label.getAdapter()).getData(), labels);
                rv_hire_home_label.getAdapter().notifyDataSetChanged();
            }
            rv_hire_home_label.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_hire_home_root.getLayoutParams();
            // With labels the root grows to 140 dp to make room for the label strip.
            params.height = DisplayUtils.dpToPx(140);
            ll_hire_home_root.setLayoutParams(params);
        }
        //是否收藏
        if (mData.getCollected() == 1) {
            iv_hire_home_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_collected));
        } else {
            iv_hire_home_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_uncollect));
        }
        //租住方式
        if (mData.getRentWay() == 1) {
            tv_hire_home_rent_way.setText("整租");
            tv_hire_home_rent_way.setTextColor(ResourceManagerUtil.getColor(R.color.blue_2));
            v_hire_home_split.setBackgroundColor(ResourceManagerUtil.getColor(R.color.blue_2));
            tv_hire_home_rental.setTextColor(ResourceManagerUtil.getColor(R.color.blue_2));
        } else {
            tv_hire_home_rent_way.setText("合租");
            tv_hire_home_rent_way.setTextColor(ResourceManagerUtil.getColor(R.color.orange_3));
            v_hire_home_split.setBackgroundColor(ResourceManagerUtil.getColor(R.color.orange_3));
            tv_hire_home_rental.setTextColor(ResourceManagerUtil.getColor(R.color.orange_3));
        }
        // Same ceiling rule as the other rental rows: 0 shows "不限", and 3000 shows "3000元以下".
        String rentalText = mData.getRentalMax() == 0 ? "不限"
                : mData.getRentalMax() + "元以下";
        tv_hire_home_rental.setText(rentalText);
        //监听全局
        final TextView tv_hire_home_content_final = tv_hire_home_content;
        final TextView tv_hire_home_to_detail_final = tv_hire_home_to_detail;
        // Line count and ellipsis are only known after layout, so the check runs in a global
        // layout listener. A new listener is added on every bind and removes itself after its
        // first run, so a recycled view does not gather several.
        tv_hire_home_content.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed first, so it runs only once even if the check
                        // below throws.
                        tv_hire_home_content_final.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        try{
                            // A positive ellipsis count on the last line means the text was
                            // truncated. With no lines the offset is -1. Any exception here is
                            // swallowed, including one from a layout not yet built, and leaves the
                            // detail link's visibility as it was.
                            int offset = tv_hire_home_content_final.getLineCount() - 1;
                            int ellipsisCount = tv_hire_home_content_final.getLayout().getEllipsisCount(offset);
                            if (ellipsisCount > 0) {
                                tv_hire_home_to_detail_final.setVisibility(View.VISIBLE);
                            } else {
                                tv_hire_home_to_detail_final.setVisibility(View.GONE);
                            }
                        }catch (Exception e){

                        }

                    }
                });
        //内容绑定
        tv_hire_home_content.setText(mData.getContent());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_home;
    }
}
