/*
 * Shows member counts as a single-choice row of chips in item_member_num, each labelled with the
 * count followed by 人, so 3 gives 3人. The chosen row is tracked by its position in current, which
 * starts at 0, so the first chip is selected until setCurrent changes it.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * @说明: 成员数量
 */
public class MemberNumSelectRVAdapter extends AutoRVAdapter {

    private Integer current = 0;

    public MemberNumSelectRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_member_num;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer obj = (Integer) list.get(position);

        TextView tv = holder.getTextView(R.id.tv_member_num);
        // current is unboxed for this comparison, so after setCurrent(null) the next bind throws
        // NullPointerException.
        if(current == position){
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_member_num_bg_1));
        }else{
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_member_num_bg_0));
        }
        tv.setText(obj + "人");

    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getCurrent() {
        return current;
    }

}
