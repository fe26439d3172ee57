/*
 * Binds a list of community entries into alternating left and right card layouts. Each bind fills
 * the image, name, shared origin text, rounded distance, house count, a recent-update label and a
 * quoted remark from the DTO. It then starts an asynchronous reverse-geocoding request, whose
 * callback writes the district and township into the location view. Code outside this class sets
 * the origin string through setOrigin, and every row shares it.
 */
package com.garvodor.myhome.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityListDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityRVAdapter extends AutoRVAdapter {
    /**
     * Every row shows the same text; it is null until setOrigin is called, and rows bound earlier
     * keep their old value until they are rebound.
     */
    private String origin;

    public CommunityRVAdapter(Context context, List<CommunityListDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommunityListDto communityListDto = (CommunityListDto) list.get(position);
        ImageView iv_img = (ImageView) holder.get(R.id.iv_community_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, communityListDto.getCommunity().getLogo(), iv_img);
        holder.getTextView(R.id.tv_community_name).setText(communityListDto.getCommunity().getName());
        holder.getTextView(R.id.tv_current_location).setText(origin);
        // Rounds to one decimal, half up, then appends km to the double's text, so 3.14159 becomes
        // "3.1km" and 2 becomes "2.0km".
        String distance = new BigDecimal(communityListDto.getDistance().doubleValue()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km";
        holder.getTextView(R.id.tv_community_distance).setText(distance);
        String house_num = communityListDto.getSaleNum() + "套";
        holder.getTextView(R.id.tv_community_house_num).setText(house_num);
        TextView tv_label = holder.getTextView(R.id.tv_community_label);
        Date now = DateUtils.now();
        // The label shows when DateUtils.timeBetween reports the update as at most 3 days old: 2
        // days shows it and 4 hides it. Both branches set visibility because holders are reused
        // for other rows.
        long day = DateUtils.timeBetween(communityListDto.getCommunity().getUpdateTime(), now, TimeUnit.DAYS);
        if(day > 3){
            tv_label.setVisibility(View.GONE);
        }else{
            tv_label.setVisibility(View.VISIBLE);
        }
        TextView tv_remark = holder.getTextView(R.id.tv_community_remark);
        // An empty remark clears the text, so a reused holder does not keep the previous row's
        // remark; any other remark is wrapped in curly quotes.
        if(StringUtils.isEmpty(communityListDto.getCommunity().getRemark())){
            tv_remark.setText("");
        }else {
            String remark = "“" + communityListDto.getCommunity().getRemark() + "”";
            tv_remark.setText(remark);
        }
        TextView tv_community_location = holder.getTextView(R.id.tv_community_location);
        tv_community_location.setTag(communityListDto);
        // The handler captures this holder's location view, and the reply arrives after
        // onBindViewHolder has returned.
        getAddress(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (tv_community_location.getTag() != communityListDto) {
                    return;
                }
                String response = new String(responseBody);
                //请求成功
                if (statusCode == 200) {
                    try {
                        JSONObject result;
                        result = new JSONObject(response);
                        // Reads regeocode.addressComponent and joins district and township with a
                        // middle dot; any missing key throws JSONException, and the not-found text
                        // is shown instead.
                        JSONObject regeocode = result.getJSONObject("regeocode");
                        JSONObject addressComponent = regeocode.getJSONObject("addressComponent");
                        String district = addressComponent.getString("district");
                        String township = addressComponent.getString("township");
                        tv_community_location.setText(district + "·" + township);
                    } catch (JSONException e) {
                        tv_community_location.setText("未获取到地址");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and non-2xx replies end up here and show the fallback text.
                if (tv_community_location.getTag() != communityListDto) {
                    return;
                }
                tv_community_location.setText("未获取到地址");
            }
        }, communityListDto);
    }

    public void setOrigin(String origin){
        this.origin = origin;
    }

    /**
     * 获取地址
     *
     * @param asyncHandler
     * @param communityListDto
     */
    private void getAddress(AsyncHttpResponseHandler asyncHandler, CommunityListDto communityListDto) {
        RequestParams params = new RequestParams();
        params.put("location", communityListDto.getCommunity().getLongitude() + "," + communityListDto.getCommunity().getLatitude());
        params.put("key", "YOUR_AMAP_API_KEY");
        params.put("radius", 1000);
        params.put("extensions", "base");
        AsyncHttpClientUtils.getInstance().getAnother("https://restapi.amap.com/v3/geocode/regeo?&radius=1000&extensions=all", params, asyncHandler);
    }

    @Override
    public int getItemViewType(int position) {
        if (list.size() == 0) {
            return 0;
        } else if (position % 2 == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        if (viewType == 1) {
            return R.layout.item_community_left;
        }
        return R.layout.item_community_right;
    }
}
