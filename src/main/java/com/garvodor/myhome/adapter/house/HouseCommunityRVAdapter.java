/*
 * Binds community cards with a logo, name and house count, then sends an asynchronous
 * cycling-route request to the AMap directions REST service. The request goes from the adapter's
 * longitude and latitude to the community, and the shortest route it finds is written into the
 * address line. setLongitude, setLatitude and setOrigin supply shared state that every bind reads,
 * so they are set before the list is shown; otherwise the request carries "null,null" and the text
 * reads "null". The tag on the address TextView links each asynchronous reply to the row it was
 * sent for.
 */
package com.garvodor.myhome.adapter.house;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseCommunity;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseCommunityRVAdapter extends AutoRVAdapter {
    /**
     * origin is the place name inserted into the distance text. longitude and latitude are the
     * start point of every route request.
     */
    private String origin;
    private Double longitude;
    private Double latitude;

    public HouseCommunityRVAdapter(Context context, List<HouseCommunity> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_community;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseCommunity item = (HouseCommunity) list.get(position);

        // The logo height comes from the screen width minus 64dp, halved and then scaled by 0.8.
        // For a 1080px screen where 64dp is 192px, the width is 888, the height is 444 and the
        // logo height is 355.
        int width = UIUtils.getScreenWidth(SampleApplicationLike.getContext()) - DisplayUtils.dpToPx(64.0F);
        int height = width / 2;
        ImageView iv_logo = holder.getImageView(R.id.iv_logo);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_logo.getLayoutParams();
        lp.height = (int) (height * 0.8);
        iv_logo.setLayoutParams(lp);

        // This cast needs the adapter to be built with an Activity context.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), iv_logo);
        holder.getTextView(R.id.tv_community_name).setText(item.getName());
        String houseNumS = "共有" + item.getHouseNum() + "套房源";
        holder.getTextView(R.id.tv_house_num).setText(houseNumS);


        TextView tv_bike_info = holder.getTextView(R.id.tv_address_detail);
        // A request is sent on every bind, including rebinds. The view is tagged with the community
        // it shows, so a reply that comes after the row was recycled for another one is dropped.
        tv_bike_info.setTag(item);
        getBikeInfo(item, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String content = new String(responseBody);
                // The identity check drops replies for a row whose view has since been re-tagged
                // with another community. Replies with a status other than 200 are ignored.
                if (statusCode == 200 && tv_bike_info.getTag() == item) {
                    try {
                        JSONObject object = new JSONObject(content);
                        // A missing data or paths key, or an empty paths array, throws
                        // JSONException and shows "未搜索到结果".
                        JSONArray paths = object.getJSONObject("data").getJSONArray("paths");
                        int totalStep = 0, totalTime = 0;
                        totalStep = paths.getJSONObject(0).getInt("distance");
                        totalTime = paths.getJSONObject(0).getInt("duration");
                        // keep the shortest route and its duration
                        for (int i = 0; i < paths.length(); i++) {
                            if (paths.getJSONObject(i).getInt("distance") < totalStep) {
                                totalStep = paths.getJSONObject(i).getInt("distance");
                                totalTime = paths.getJSONObject(i).getInt("duration");
                            }
                        }
                        // Minutes use integer division, so a duration of 359 seconds shows as 5
                        // minutes.
                        String hintInfo = "距离" + origin + String.valueOf(totalStep) + "米，行程约" + String.valueOf(totalTime / 60) + "分钟";
                        tv_bike_info.setText(hintInfo);
                    } catch (JSONException e) {
                        tv_bike_info.setText("未搜索到结果");
                    }
                }

            }

            // On failure the address text is left as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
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

    private void getBikeInfo(HouseCommunity houseCommunity, AsyncHttpResponseHandler callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", "YOUR_AMAP_API_KEY");
        // The start point is sent as "longitude,latitude" and the destination in the same order.
        requestParams.put("origin", longitude + "," + latitude);
        StringBuilder destinationS = new StringBuilder();
        destinationS.append(String.valueOf(houseCommunity.getLongitude()));
        destinationS.append(",");
        destinationS.append(String.valueOf(houseCommunity.getLatitude()));
        requestParams.put("destination", destinationS);

        String url = "https://restapi.amap.com/v4/direction/bicycling";
        // getAnother sends the request with these params, and the reply reaches callBack on its
        // onSuccess or onFailure method.
        AsyncHttpClientUtils.getInstance().getAnother(url, requestParams, callBack);


    }


}
