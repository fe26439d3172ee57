/*
 * Binds one row per User in the butler list, showing a round avatar, the nickname and the phone
 * number.
 */
package com.garvodor.myhome.adapter.mine;

import android.app.Activity;
import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 我的管家
 */
public class MineButlerRVAdapter extends AutoRVAdapter {

    public MineButlerRVAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User user = (User) list.get(position);

        CircleImageView userIcon = (CircleImageView) holder.getImageView(R.id.civ_butler_head);
        // A non-empty logo URL is loaded through OSSImageUtil, which needs the context to be an
        // Activity because of the cast. Otherwise the default head drawable is set, which also
        // replaces any image left in a recycled row.
        if (!StringUtils.isEmpty(user.getLogoUrl())) {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, user.getLogoUrl(), userIcon);
        } else {
            userIcon.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_head_default));
        }

        holder.getTextView(R.id.tv_butler_name).setText(user.getNickName());
        holder.getTextView(R.id.tv_butler_phone).setText(user.getPhone());

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_butler;
    }
}
