/*
 * Binds the editable album of a house into a RecyclerView, where the last list entry is a
 * placeholder for the add button and every other entry is a picture. Pictures without an id come
 * from the device and are drawn from a file path. Pictures with an id are loaded through
 * OSSImageUtil by key, unless their type text is empty; in that case the row shows a
 * pending-delete note on the main colour.
 */
package com.garvodor.myhome.adapter.house.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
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

public class HouseAlbumEditRVAdapter extends AutoRVAdapter {

    public HouseAlbumEditRVAdapter(Context context, List<NewHouseAlbumVo> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_album;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewHouseAlbumVo item = (NewHouseAlbumVo) list.get(position);
        // A recycled view may keep the main-colour background of a row pending deletion.
        holder.getImageView(R.id.iv_album).setBackgroundResource(0);
        // The final position is always the button, so the list must end with a placeholder entry;
        // for example, with 3 entries, positions 0 and 1 are pictures and 2 is the button.
        if (position == list.size() - 1) {
            //开始按钮

            //隐藏备注
            if (list.size() > 1) {
                // The start icon shows only when the button is the sole entry (size 1); once
                // pictures exist, the slot is painted plain white.
                holder.getTextView(R.id.tv_album_note).setVisibility(View.GONE);
                //隐藏图标
                holder.getImageView(R.id.iv_album).setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            } else {
                holder.getTextView(R.id.tv_album_note).setVisibility(View.GONE);

                //设置图标
                holder.getImageView(R.id.iv_album).setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.start));
            }


        } else {
            //从相册添加的

            if (item.getId() == null) {
                //显示备注
                holder.getTextView(R.id.tv_album_note).setVisibility(View.VISIBLE);
                // For a picture not yet saved, the type text is the note under it and getUrl holds
                // a local file path, which the BitmapDrawable constructor decodes.
                holder.getTextView(R.id.tv_album_note).setText(item.getType());

                //显示图片
                holder.getImageView(R.id.iv_album).setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), item.getUrl()));

            } else {
                // A saved picture with empty type text is the one marked for deletion; non-empty
                // text is shown as its note.
                if (!StringUtils.isEmpty(item.getType())) {
                    //显示备注
                    holder.getTextView(R.id.tv_album_note).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tv_album_note).setText(item.getType());

                    //显示图片
                    ImageView iv_album = holder.getImageView(R.id.iv_album);
                    // Saved pictures are fetched by key, not by url, and the context must be an
                    // Activity for this cast.
                    OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getKey(), iv_album);
                } else {
                    //显示备注
                    holder.getTextView(R.id.tv_album_note).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tv_album_note).setText("准备删除");

                    //显示图片
                    ImageView iv_album = holder.getImageView(R.id.iv_album);
                    // Clearing the drawable lets the main-colour background show through.
                    iv_album.setImageDrawable(null);
                    // The background set here is cleared at the top of each bind.
                    iv_album.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                }
            }
        }
    }
}
