/*
 * Left column of a two-level location dropdown that lists plain strings. The row whose position
 * equals the stored index is drawn with the highlight text colour and a white background, while
 * the others are greyed. Callers move the highlight through checkItem and read it back with
 * getIndex.
 */
package com.garvodor.myhome.adapter.hire.show;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class LocalDropLeftAdapter extends AutoRVAdapter<String>{

    /**
     * Selected position, starting at the first row. It must not be null, since the comparison in
     * onBindViewHolder unboxes it.
     */
    private Integer index = 0;

    public LocalDropLeftAdapter(Context mContext, List<String> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String mData = list.get(position);
        TextView tv_left_option = viewHolder.getTextView(R.id.tv_left_option);
        tv_left_option.setText(mData);
        RelativeLayout rl_left_option = (RelativeLayout) viewHolder.get(R.id.rl_left_option);
        if(position == index){
            tv_left_option.setTextColor(Color.parseColor("#ffa700"));
            rl_left_option.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        }else{
            tv_left_option.setTextColor(Color.parseColor("#828282"));
            rl_left_option.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_left;
    }

    /**
     * 刷新列表
     */
    public void checkItem(Integer index){
        this.index = index;
        // A full refresh is needed so that the previously highlighted row is rebound and loses its
        // highlight, not only the newly chosen row.
        notifyDataSetChanged();
    }

    /**
     * 返回选中项的位置
     */
    public Integer getIndex(){
        return index;
    }
}
