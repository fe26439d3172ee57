package com.garvodor.myhome.constant;

/**
 * app的常量
 *
 */
public class AppConst {

    //系统名称
    public static final String SYSTEM_NAME="root";
}
