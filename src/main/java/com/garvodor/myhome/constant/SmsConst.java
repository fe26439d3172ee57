/*
 * Fixed integer codes that tell apart the three short-message purposes: login, registration and
 * reset.
 */
package com.garvodor.myhome.constant;

/**
 * @ClassName: SmsConst
 * @Description: 短消息常量定义
 */
public class SmsConst {

    public static final int LOGIN_TYPE =1;
    public static final int REGISTER_TYPE =2;
    public static final int RESET_TYPE =3;
}
