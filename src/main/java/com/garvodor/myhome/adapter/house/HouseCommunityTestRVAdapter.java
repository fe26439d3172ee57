/*
 * Binds each community row: logo, name, a straight-line distance from an origin label, the number
 * of houses for rent, and an address fetched asynchronously by reverse-geocoding the community's
 * coordinates. onBindViewHolder fills the fixed fields, blanks the address view and tags it with
 * the row's community, then calls getAddress; the response callbacks write into the view only
 * while that tag still matches. setOrigin should be called before rows bind, because the origin
 * text is joined into every distance line. The context must be an Activity, since image loading
 * casts it.
 */
package com.garvodor.myhome.adapter.house;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseCommunity;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseCommunityTestRVAdapter extends AutoRVAdapter {

    private String origin;
    private Double latitude;
    private Double longitude;

    public HouseCommunityTestRVAdapter(Context context, List<HouseCommunity> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_community_test;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Items in the list must be HouseCommunity, or this cast throws ClassCastException.
        HouseCommunity houseCommunityTest = (HouseCommunity) list.get(position);

        RoundedImageView iv_logo = (RoundedImageView) holder.get(R.id.iv_logo);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseCommunityTest.getLogo(), iv_logo);

        holder.getTextView(R.id.tv_community_name).setText(houseCommunityTest.getName());

        // The distance is rounded half-up to one decimal place and printed as a double, so 1.25
        // becomes "1.3" and 3.04 becomes "3.0".
        String distance = String.valueOf(new BigDecimal(houseCommunityTest.getDistance()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
        // The origin string is concatenated as it stands; if setOrigin has not been called, the
        // text contains "null".
        String contentDis = "距离"+ origin +"直线" + distance + "km";
        holder.getTextView(R.id.tv_distance).setText(contentDis);

        String contentN = "在租"+ houseCommunityTest.getHouseNum() + "套";
        holder.getTextView(R.id.tv_house_num).setText(contentN);

        TextView tv_address = holder.getTextView(R.id.tv_address);
        // A request is sent on every bind, so scrolling back to a row fetches its address again;
        // the callback writes into the captured TextView only while it is still tagged with this
        // row's community.
        tv_address.setTag(houseCommunityTest);
        // Clearing the text first stops a recycled view from showing the previous row's address
        // while the request is pending.
        tv_address.setText("");
        getAddress(new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The tag is compared by reference, so only this exact HouseCommunity instance
                // counts as current; a different but equal object is treated as stale.
                if (tv_address.getTag() != houseCommunityTest) {
                    return;
                }
                String content = new String(responseBody);

                // Non-200 success responses leave the address blank.
                if(statusCode == 200) {
                    try {
                        // The address comes from regeocode.addressComponent, joined as
                        // district·township; a missing key makes getString or getJSONObject throw
                        // JSONException, which shows the fallback text.
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject regeocode = jsonObject.getJSONObject("regeocode");
                        JSONObject addressComponent = regeocode.getJSONObject("addressComponent");
                        String district = addressComponent.getString("district");
                        String township = addressComponent.getString("township");
                        tv_address.setText(district + "·" + township);
                    } catch (JSONException e) {
                        tv_address.setText("未获取到地址");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (tv_address.getTag() != houseCommunityTest) {
                    return;
                }
                tv_address.setText("未获取到地址");
            }
        }, houseCommunityTest);

    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Builds the reverse-geocoding request for one community and hands it to the shared HTTP
     * client, which reports the outcome through callBack.
     */
    private void getAddress(AsyncHttpResponseHandler callBack, HouseCommunity community) {
        String url = "https://restapi.amap.com/v3/geocode/regeo?&radius=1000&extensions=all";
        RequestParams params = new RequestParams();
        // The location is sent as longitude first, then latitude: longitude 120.1 and latitude
        // 30.2 give "120.1,30.2".
        params.put("location", community.getLongitude() + "," + community.getLatitude());
        params.put("key", "YOUR_AMAP_KEY");
        params.put("radius", 1000);
        params.put("extensions", "base");
        AsyncHttpClientUtils.getInstance().getAnother(url, params, callBack);
    }


}
