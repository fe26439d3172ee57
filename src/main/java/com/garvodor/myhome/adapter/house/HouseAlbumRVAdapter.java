/*
 * Lists house album sections, each row showing the section's type name with its photo count and
 * the first photo as a thumbnail loaded through OSSImageUtil.
 */
package com.garvodor.myhome.adapter.house;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumSection;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class HouseAlbumRVAdapter extends AutoRVAdapter {


    public HouseAlbumRVAdapter(Context context, List<HouseAlbumSection> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_album;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseAlbumSection item = (HouseAlbumSection) list.get(position);
        // For a section with three photos the caption reads typeName followed by "(3)".
        String noteS = item.getTypeName() + "("+String.valueOf(item.getHouseAlbums().size())+")";
        holder.getTextView(R.id.tv_album_note).setText(noteS);
        ImageView iv_album = holder.getImageView(R.id.iv_album);
        // The context passed to the constructor has to be an Activity for this cast. Each section
        // must hold at least one album, because get(0) supplies the thumbnail.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseAlbums().get(0).getUrl(), iv_album);

    }

}
