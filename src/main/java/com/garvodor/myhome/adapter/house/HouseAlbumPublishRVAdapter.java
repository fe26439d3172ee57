/*
 * Fills the photo grid shown while publishing a house, where the final list entry is a trailing
 * slot and not a photo. Every earlier entry shows its type as a caption and its image built from
 * item.getUrl(). The last slot's own data is never read, and its look depends on whether any
 * photos come before it.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.vo.HouseAlbumVo;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class HouseAlbumPublishRVAdapter extends AutoRVAdapter {


    public HouseAlbumPublishRVAdapter(Context context, List<HouseAlbumVo> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_album;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseAlbumVo item = (HouseAlbumVo) list.get(position);

        // The last position is the trailing slot. If it is the only entry, meaning no photos yet,
        // it shows the start drawable. Once photos exist it is drawn as a plain white block, and
        // in both cases the caption is hidden.
        if (position == list.size() - 1){
            if (list.size() > 1){
                holder.getTextView(R.id.tv_album_note).setVisibility(View.GONE);
                holder.getImageView(R.id.iv_album).setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            }else {
                holder.getTextView(R.id.tv_album_note).setVisibility(View.GONE);
                holder.getImageView(R.id.iv_album).setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.start));
            }
        } else {
            // Visibility is set back explicitly, because a recycled holder may have been the
            // trailing slot with its caption hidden.
            holder.getTextView(R.id.tv_album_note).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_album_note).setText(item.getType());
            holder.getImageView(R.id.iv_album).setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), item.getUrl()));
        }

    }
}
