/*
 * Binds a list of avatar strings to round head images in the shared-rent hall, one image per
 * entry, using the item_hire_common_head layout. Each string picks one of three paths: an empty
 * string gives the default head, the marker "none" gives an empty-seat head, and anything else is
 * loaded as a remote image through OSSImageUtil.
 */
package com.garvodor.myhome.adapter.hire.common;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

//合租大厅中租客头像RecyclerView适配器
public class HireCommonHeadRVAdapter extends AutoRVAdapter<String>{
    public HireCommonHeadRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String head = list.get(position);
        ImageView ivHead =holder.getImageView(R.id.civ_hire_common_head);

        //若头像为空设置为默认头像
        if(StringUtils.isEmpty(head)){
            ivHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }
        //若头像为none，则设置为无人头像(即尚未有室友)
        else if(head.equals("none")){
            ivHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_common_none_head));
        }
        //正常情况下从网络中加载头像
        else{
            // The context is cast to Activity here, so this adapter must be built with an Activity
            // context or binding a real avatar throws.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, head,ivHead);
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_common_head;
    }
}
