/*
 * Binds community search results into rows that show a resized logo, the name in bold, traffic
 * info, sale count and address. A "new" badge appears when the community was updated recently. The
 * logo is fetched through OSSImageUtil with a resize parameter string built once per adapter. The
 * context must be an Activity, because each bind casts it for the image loader.
 */
package com.garvodor.myhome.adapter.home.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityListDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchResultRVAdapter extends AutoRVAdapter {

    /**
     * Pixel sizes come from DisplayUtils.dpToPx at construction. For example, if the 150dp and
     * 110dp values convert to 300 and 220, the string is "image/resize,w_300,h_220,m_fill".
     */
    private String xOssProcess = "image/resize," +
            "w_" + DisplayUtils.dpToPx(150f) +
            "," +
            "h_" + DisplayUtils.dpToPx(110f) +
            ",m_fill";

    public SearchResultRVAdapter(Context context, List<CommunityListDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_search_result;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommunityListDto item = (CommunityListDto) list.get(position);
        ImageView iv = holder.getImageView(R.id.iv_search_result_img);
        TextView title  = holder.getTextView(R.id.tv_search_result_name);
        TextView content  = holder.getTextView(R.id.tv_search_result_content);
        TextView house_num  = holder.getTextView(R.id.tv_search_result_sales);
        TextView address  = holder.getTextView(R.id.tv_search_result_address);
        ImageView new_logo = holder.getImageView(R.id.iv_search_result_new);
        View new_logo_bg = holder.get(R.id.v_search_result_new_bg);

        // The Activity cast throws ClassCastException if the adapter was built with a non-Activity
        // context.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,
                xOssProcess,
                item.getCommunity().getLogo(),
                iv);
        title.getPaint().setFakeBoldText(true);
        title.setText(item.getCommunity().getName());
        content.setText(item.getTrafficInfo());
        // The sale count is followed by the unit character 套, so 12 becomes "12套".
        house_num.setText(item.getSaleNum()+"套");
        address.setText(item.getAddr());

        // The badge hides only when the day count is strictly greater than 3. A count of 3 still
        // shows it, and a count of 4 hides it. Both branches set the badge and its background
        // explicitly, because recycled rows keep their last visibility.
        final Date now = DateUtils.now();
        //小于三天的需要显示
        if (DateUtils.timeBetween(item.getCommunity().getUpdateTime(), now, TimeUnit.DAYS) > 3) {
            new_logo.setVisibility(View.GONE);
            new_logo_bg.setVisibility(View.GONE);
        }else{
            new_logo.setVisibility(View.VISIBLE);
            new_logo_bg.setVisibility(View.VISIBLE);
        }
    }
}
