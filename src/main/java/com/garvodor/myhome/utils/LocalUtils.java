/*
 * Gets one GPS-based position and has the server turn it into a location, reported to a
 * MyLocationListener. startLocal reports onLocationReject if the GPS provider is off or
 * fine-location permission is missing. Otherwise it registers for updates. On the first fix it
 * unregisters, sends the longitude and latitude to "/local/gps", and parses the response data into
 * a LocalR passed to onLocationSuccess. An HTTP failure reports onLocationError.
 * isOpenLocalService makes the same GPS-provider check without starting anything.
 */
package com.garvodor.myhome.utils;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.local.LocalR;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;

import cz.msebera.android.httpclient.Header;

public class LocalUtils {

    /**
     * These are the minimum interval in milliseconds and the minimum distance in metres, the units
     * requestLocationUpdates expects. They matter only until the first fix, because updates are
     * removed then.
     */
    private static final int MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 1000;

    public static boolean isOpenLocalService(){

        LocationManager locationManager = (LocationManager) SampleApplicationLike.getContext().getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider counts here, so a device with only network location enabled
        // returns false.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            return true;

        }

        return false;

    }

    /**
     * 开启定位
     */
    public static void startLocal(final MyLocationListener myListener){

        final LocationManager locationManager = (LocationManager) SampleApplicationLike.getContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            myListener.onLocationReject();
            return;

        }

        // Permission is checked after the provider. A disabled GPS therefore reports reject even
        // when the permission is held.
        if (AppManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) { //判断是否具有权限

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);//是否需要高度信息
            criteria.setBearingRequired(false);//是否需要提供方向信息
            criteria.setCostAllowed(true);//是否允许支付费用；
            criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
            // Passing true limits the choice to providers that are currently enabled. The Criteria
            // ask for fine accuracy and low power, with no altitude or bearing.
            String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息

            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // Removing this listener inside its first callback makes the request one-shot.
                    // The server is called for the first fix rather than for every update.
                    locationManager.removeUpdates(this);

                    RequestParams params=new RequestParams();
                    params.put("lng",location.getLongitude());
                    params.put("lat",location.getLatitude());

                    AsyncHttpClientUtils.getInstance().get("/local/gps", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            JsonResult jsonResult = JsonResult.format(new String(responseBody));

                            // The generic data object is serialized back to JSON and parsed again
                            // as LocalR to get the typed model.
                            LocalR localR=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),LocalR.class);

                            myListener.onLocationSuccess(localR);

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            myListener.onLocationError();

                        }

                    });

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            });

        } else {

            myListener.onLocationReject();

        }

    }

    public interface MyLocationListener{

        void onLocationSuccess(LocalR localR);

        void onLocationReject();

        void onLocationError();

    }

}
