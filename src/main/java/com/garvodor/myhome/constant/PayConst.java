package com.garvodor.myhome.constant;

/**
 * @Description: 付订单常量定义
 */
public class PayConst {
    //用户充值
    public static final int USER_RECHARGE=1;
    //付租金给房东
    public static final int CONTRACT_PAY=2;
    //平台付管家服务费给管家
    public static final int CONTRACT_CONFIRM=3;
}
