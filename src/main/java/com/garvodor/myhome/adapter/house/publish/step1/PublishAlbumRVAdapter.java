/*
 * Binds each HouseAlbumVo to an item_publish_album row with a picture, a type label and a delete
 * icon. The picture depends on the item's key: an empty key gives the add image, and any other key
 * is loaded through OSSImageUtil, which needs the context to be an Activity. The delete icon
 * depends on a separate field, the type id: when it is set, the icon is shown and taps pass the
 * item to the listener from setDeleteListener; otherwise the icon is blank and taps do nothing.
 */
package com.garvodor.myhome.adapter.house.publish.step1;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.housemodel.vo.HouseAlbumVo;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class PublishAlbumRVAdapter extends AutoRVAdapter {

    public PublishAlbumRVAdapter(Context context, List<HouseAlbumVo> list) {
        super(context, list);
    }

    private AdapterClickListener<HouseAlbumVo> deleteListener;

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_publish_album;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //从list获取对象
        final HouseAlbumVo item = (HouseAlbumVo) list.get(position);
        // Reset to a gray fill first so a recycled row drops its previous item's picture before
        // the new image is chosen.
        ImageView iv_publish_album = holder.getImageView(R.id.iv_publish_album);
        //设置占位符
        iv_publish_album.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.gray_2)));
        //根据数据更新视图
        if (StringUtils.isEmpty(item.getKey())){
            // An empty key means no uploaded picture, so the row becomes an add tile.
            iv_publish_album.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_album_add));
        }else {
            /**
             * 设置图像
             */
            OSSImageUtil.getInstance().bindCacheImage((Activity)context, null, item.getKey(), iv_publish_album);
        }

        holder.getTextView(R.id.tv_publish_album_type).setText(item.getType());

        ImageView iv_publish_album_delete = holder.getImageView(R.id.iv_publish_album_delete);
        // Only a non-null type id decides whether this row offers deletion; the key checked above
        // plays no part here.
        if (item.getTypeId() != null){
            iv_publish_album_delete.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_album_delete));

            iv_publish_album_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.OnClick(item);
                    }
                }
            });
        }else {
            iv_publish_album_delete.setImageDrawable(null);
            // Overwrites any delete handler this recycled row kept from an earlier item, so the
            // blank icon stays inert.
            iv_publish_album_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    public void setDeleteListener(AdapterClickListener<HouseAlbumVo> deleteListener) {
        this.deleteListener = deleteListener;
    }
}
