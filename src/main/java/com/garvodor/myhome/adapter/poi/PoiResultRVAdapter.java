/*
 * Binds each PoiResult to an item_poi row: name and detailed address are set at once, and the
 * distance field is filled in later from a web service. onBindViewHolder clears the distance, tags
 * the TextView with the row's PoiResult, then calls getDistance, which queries from the device's
 * stored coordinates to the point. The response handler checks that tag so that a recycled holder
 * is not overwritten by an earlier row's reply.
 */
package com.garvodor.myhome.adapter.poi;

import android.content.Context;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        final TextView tvDistance = holder.getTextView(R.id.tv_distance);
        // Clears the distance left over from the row this holder showed before, so it stays blank
        // until the reply arrives.
        tvDistance.setText("");
        // The tag is compared by identity in the callback; rebinding this holder to another row
        // replaces it.
        tvDistance.setTag(poiResult);
        // Each bind starts a new request; the callback only writes if this holder still shows
        // the same row when the response arrives.
        getDistance(poiResult, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (tvDistance.getTag() != poiResult) {
                    return;
                }
                String str = new String(responseBody);
                // Only a 200 response updates the text; other statuses and failures leave the
                // text cleared at bind.
                if (statusCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(str);
                        JSONArray resultsArray = resultObj.getJSONArray("results");
                        // Only the first entry of "results" is read; an empty array or a missing
                        // key throws JSONException, which the catch below handles.
                        Double distance = resultsArray.getJSONObject(0).getDouble("distance");
                        // Converts meters to kilometers with two decimals, rounding half up: 1234
                        // gives 1.23km and 1235 gives 1.24km.
                        String distanceStr = new BigDecimal(distance).divide(new BigDecimal(1000), 2, RoundingMode.HALF_UP) + "km";
                        tvDistance.setText(distanceStr);
                    } catch (JSONException e) {
                        tvDistance.setText("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void getDistance(PoiResult poiResult, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("key", "YOUR_AMAP_KEY");
        // Origin is "longitude,latitude" from stored preferences; if neither is stored, the empty
        // defaults produce just ",".
        params.put("origins", SharedPreferencesUtil.getData("longitude", "") + "," + SharedPreferencesUtil.getData("latitude", ""));
        // Destination uses the same longitude-first order as the origin.
        params.put("destination", new StringBuilder().append(String.valueOf(poiResult.getLongitude())).append(",").append(String.valueOf(poiResult.getLatitude())));
        params.put("type", 0);
        params.put("output", "json");
        AsyncHttpClientUtils.getInstance().getAnother("https://restapi.amap.com/v3/distance?parameters", params, responseHandler);
    }
}
