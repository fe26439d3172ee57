/*
 * Binds each HouseAlbumDto in the list to an item_edit_album row made of a picture, a type label
 * and a delete icon. Whether the item holds a house album decides the whole row: without one, the
 * row shows an add image and a blank delete icon that ignores taps; with one, the album picture is
 * loaded from its URL and the delete icon hands the item to the listener given to
 * setDeleteListener. Every view is reset on each bind because recycled rows carry the last item's
 * state.
 */
package com.garvodor.myhome.adapter.house.edit.step1;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class EditAlbumRVAdapter extends AutoRVAdapter {

    public EditAlbumRVAdapter(Context context, List<HouseAlbumDto> list) {
        super(context, list);
    }

    private AdapterClickListener<HouseAlbumDto> deleteListener;

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_edit_album;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //从list获取对象
        final HouseAlbumDto item = (HouseAlbumDto) list.get(position);
        // The gray fill goes in first, so none of a recycled row's old picture remains before the
        // new image is chosen.
        ImageView iv_edit_album = holder.getImageView(R.id.iv_edit_album);
        //设置占位符
        iv_edit_album.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.gray_2)));
        //根据数据更新视图
        if (item.getHouseAlbum() == null){
            // The image call in the other branch casts context to Activity, so this adapter must
            // be built with an Activity context or binding an album row throws.
            iv_edit_album.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_album_add));
        }else {
            /**
             * 设置图像
             */
            OSSImageUtil.getInstance().bindCacheImage((Activity)context, null, item.getHouseAlbum().getUrl(), iv_edit_album);
        }

        holder.getTextView(R.id.tv_edit_album_type).setText(item.getType());

        ImageView iv_edit_album_delete = holder.getImageView(R.id.iv_edit_album_delete);
        if (item.getHouseAlbum() != null){
            iv_edit_album_delete.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_album_delete));

            iv_edit_album_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.OnClick(item);
                    }
                }
            });
        }else {
            iv_edit_album_delete.setImageDrawable(null);
            // This no-op replaces any delete handler a recycled row kept from an album item, so
            // tapping the blank icon cannot remove another item.
            iv_edit_album_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    public void setDeleteListener(AdapterClickListener<HouseAlbumDto> deleteListener) {
        this.deleteListener = deleteListener;
    }
}
