/*
 * Binds album entries to small thumbnails in a RecyclerView, choosing each image source from the
 * entry's id and type.
 */
package com.garvodor.myhome.adapter.house.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseAlbumVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

public class SmallImageEditRVAdapter extends AutoRVAdapter {


    public SmallImageEditRVAdapter(Context context, List<NewHouseAlbumVo> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_small_img;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewHouseAlbumVo item = (NewHouseAlbumVo) list.get(position);
        ImageView iv_small_img = holder.getImageView(R.id.iv_small_img);
        // Whatever entry sits in the last row is not drawn; that row always gets a plain white
        // fill.
        if(position == list.size()-1){
            iv_small_img.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
        }else {
            // An entry without an id is drawn locally from the value of getUrl(). An entry with an
            // id and a non-empty type is loaded through OSSImageUtil. An entry with an id but an
            // empty type gets the main color as a fill.
            if(item.getId() == null ){
                BitmapDrawable drawable = new BitmapDrawable(SampleApplicationLike.getContext().getResources(), item.getUrl());
                iv_small_img.setImageDrawable(drawable);
            }else {
                if(!StringUtils.isEmpty(item.getType())){
                    // context must be an Activity here, or the cast throws ClassCastException.
                    OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getUrl(), iv_small_img);

                }else {
                    iv_small_img.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.main)));
                }
            }
        }
    }

}
