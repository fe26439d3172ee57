/*
 * Grid adapter for the configs of one section, showing each config's name and logo. The selects
 * list is passed in by the owning section adapter and edited by its click listener, so this
 * adapter only reads it. A config counts as selected when its id is in selects, which decides the
 * logo, background and text colour on each bind.
 */
package com.garvodor.myhome.adapter.house.common.step3.config;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Step3 房屋配置双图模式
 */
public class Step3HouseConfigSelectRVAdapter extends AutoRVAdapter<Config> {
    /**
     * Shared with the section adapter, not copied, so changes made there show after the next
     * refresh.
     */
    private List<Long> selects;

    /**
     * context must be an Activity, because onBindViewHolder casts it for image loading and any
     * other Context type throws ClassCastException.
     */
    public Step3HouseConfigSelectRVAdapter(Context context, List<Config> list, List<Long> selects) {
        super(context, list);
        this.selects = selects;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Config config = list.get(position);
        LinearLayout layout = (LinearLayout) holder.get(R.id.ll_step3_house_config);
        TextView name = holder.getTextView(R.id.tv_step3_house_config_name);
        ImageView img = holder.getImageView(R.id.iv_step3_house_config);

        name.setText(config.getName());

        boolean en = false;
        // Looks for the config's id in the shared list; en is true only on a match.
        Iterator<Long> iterator = selects.iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            if (next.equals(config.getId())) {
                en = true;
                break;
            }
        }

        // The cell shows the logo for its current state and passes the other state's URL to
        // putCacheImage. The unselected branch sets a plain white background colour and the
        // selected one a shadow drawable, so recycled cells get the right look either way.
        if (!en) {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, config.getLogoUrlUnSelected(), img);
            OSSImageUtil.getInstance().putCacheImage(null, config.getLogoUrlSelected());
            layout.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
            name.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
        } else {
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, config.getLogoUrlSelected(), img);
            OSSImageUtil.getInstance().putCacheImage(null, config.getLogoUrlUnSelected());
            layout.setBackground(ResourceManagerUtil.getDrawable(R.drawable.img_shadow_small));
            name.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        }
    }

    @Override
    public int onCreateViewLayoutID(int position) {
        return R.layout.item_step3_house_config;
    }
}
