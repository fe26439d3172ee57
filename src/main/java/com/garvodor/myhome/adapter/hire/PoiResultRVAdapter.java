/*
 * Lists POI search results with name and address and fills in a distance for each row from an
 * asynchronous HTTP request. onBindViewHolder clears the distance, tags the view with its
 * PoiResult and calls getDistance. The response handler writes the result only if the view still
 * carries the same tag. The origin comes from longitude and latitude stored in shared preferences;
 * the destination comes from the POI.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租房 Poi 列表适配
 */
public class PoiResultRVAdapter extends AutoRVAdapter {

    public PoiResultRVAdapter(Context context, List<PoiResult> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_poi;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PoiResult poiResult = (PoiResult) list.get(position);
        holder.getTextView(R.id.tv_poi_name).setText(poiResult.getName());
        holder.getTextView(R.id.tv_poi_address_detail).setText(poiResult.getAddressDetail());
        final TextView tv_distance = holder.getTextView(R.id.tv_distance);
        // Clearing first keeps a recycled row from showing the previous item's distance while the
        // request is pending.
        tv_distance.setText("");
        // The tag links this view to the item whose request is in flight, so the handler can check
        // it on response.
        tv_distance.setTag(poiResult);
        getDistance(poiResult, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If the view was rebound to another item before the response arrived, the
                // reference check fails and the stale distance is dropped.
                if (tv_distance.getTag() != poiResult) {
                    return;
                }
                String content = new String(responseBody);
                // Only status 200 is parsed; any other status leaves the text blank as set above.
                if (statusCode == 200) {
                    try {
                        JSONObject responseJSONObject = new JSONObject(content);
                        // Only the first entry of "results" is read, and its distance is treated
                        // as metres.
                        Double distance = responseJSONObject.getJSONArray("results")
                                .getJSONObject(0).getDouble("distance");
                        BigDecimal distanceBNum = new BigDecimal(distance);
                        BigDecimal base = new BigDecimal(1000);
                        // 进行四舍五入保留两位小数
                        String distanceS = distanceBNum.divide(base, 2, RoundingMode.HALF_UP) + "km";
                        tv_distance.setText(distanceS);
                    } catch (JSONException e) {
                        // A missing or malformed field, or an empty results array, leaves the
                        // distance blank.
                        tv_distance.setText("");
                    }
                }
            }

            // Failures leave the distance text blank.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
            }
        });
    }

    /**
     * 高德地图Api计算两个地点之间的距离
     */
    private void getDistance(PoiResult poiResult, AsyncHttpResponseHandler callBack) {
        RequestParams params = new RequestParams();
        params.put("key", "YOUR_AMAP_KEY");
        // Coordinates are sent as "longitude,latitude", read from shared preferences with an
        // empty-string default for each.
        params.put("origins", SharedPreferencesUtil.getData("longitude", "") + "," +
                SharedPreferencesUtil.getData("latitude", ""));
        StringBuilder destination = new StringBuilder();
        // The destination uses the same longitude-first order as the origin.
        destination.append(String.valueOf(poiResult.getLongitude()));
        destination.append(",");
        destination.append(String.valueOf(poiResult.getLatitude()));
        params.put("destination", destination);
        params.put("type", 0);
        params.put("output", "json");
        String url = "https://restapi.amap.com/v3/distance?parameters";
        // Each bind sends one request, so scrolling through the list starts a request for every
        // row shown.
        AsyncHttpClientUtils.getInstance().getAnother(url, params, callBack);
    }
}
