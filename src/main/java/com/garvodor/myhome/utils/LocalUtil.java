/*
 * Holds one shared location client, configured once for single battery-saving fixes that include
 * address data. Callers start a request with getLocation and receive the result through their
 * listener. They can end a request with stopLocation, which acts on the same client.
 */
package com.garvodor.myhome.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garvodor.myhome.utils.app.SampleApplicationLike;

/**
 * 定位工具类
 */
public class LocalUtil {
    public static AMapLocationClient mLocationClient = null;
    public static AMapLocationClientOption mLocationOption = null;

    static {
        // The static block runs when the class is first used and builds the client from the
        // application context available at that moment.
        mLocationClient = new AMapLocationClient(SampleApplicationLike.getContext());
        mLocationOption = new AMapLocationClientOption();
        //低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //连接超时
        mLocationOption.setHttpTimeOut(20000);
        //单次定位
        mLocationOption.setOnceLocation(true);
        //单次定位设置高精度实时定位
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    public static void getLocation(AMapLocationListener listener){
        // Each call sets the given listener on the shared client before it starts a request.
        mLocationClient.setLocationListener(listener);
        mLocationClient.startLocation();
    }

    public static void stopLocation(){
        // Stops the same shared client that getLocation started.
        mLocationClient.stopLocation();
    }
}
