/*
 * Binds roommate avatar strings on the post detail screen, choosing the default head for empty
 * entries, an empty-seat head for the "none" marker and a remote image otherwise, the same three
 * paths as the hall's head adapter. When clicks are enabled, each head passes its own string to
 * the listener set through setAddListener. The enabled flag is read at bind time, and the listener
 * is read at click time.
 */
package com.garvodor.myhome.adapter.hire.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

//合租贴详情界面中租客头像RecyclerView适配器
public class HireDetailHeadRVAdapter extends AutoRVAdapter<String>{
    //租客头像被点监听器
    private AdapterClickListener<String> addListener;
    //头像控件是否可点
    private boolean isEnable = true;

    public HireDetailHeadRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String item = list.get(position);
        ImageView ivHead = holder.getImageView(R.id.civ_hire_detail_head);

        //若头像为空设置为默认头像
        if(StringUtils.isEmpty(item)){
            ivHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }
        //若头像为none，则设置为无人头像(即尚未有室友)
        else if(item.equals("none")){
            ivHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_detail_none_head));
        }
        //正常情况下从网络中加载头像
        else{
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item,ivHead);
        }

        //头像控件可点的情况下，为控件添加点击事件
        if(isEnable){
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up when the head is tapped, so it may be set after
                    // the list is bound; with none set, a tap does nothing.
                    if(addListener!=null){
                        addListener.OnClick(item);
                    }
                }
            });
        }
    }

    //设置添加监听器
    public void setAddListener(AdapterClickListener<String> addListener) {
        this.addListener = addListener;
    }

    //设置是否可点
    public void setEnable(boolean enable) {
        // Takes effect only for rows bound after the call, since the flag is checked inside
        // onBindViewHolder.
        isEnable = enable;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_detail_head;
    }
}
