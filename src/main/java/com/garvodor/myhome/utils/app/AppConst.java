package com.garvodor.myhome.Utils.APP;

/**
 * app的常量
 *
 */
public class AppConst {

    //系统名称
    public static final String SYSTEM_NAME="root";
}
