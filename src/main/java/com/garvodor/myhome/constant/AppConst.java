/*
 * Holds app-wide constants: a system name and one shared default City instance.
 */
package com.garvodor.myhome.constant;

import com.garvodor.myhome.model.city.City;

/**
 * app的常量
 *
 */
public class AppConst {

    //系统名称
    public static final String SYSTEM_NAME="root";

    //没有定位时使用的城市
    public static final City DEFAULT_CITY = new City();

    static {
        // Filled once at class load, before any code can read DEFAULT_CITY.
        DEFAULT_CITY.setName("杭州市");
        DEFAULT_CITY.setLongitude(120.1551);
        DEFAULT_CITY.setLatitude(30.2741);
    }
}
