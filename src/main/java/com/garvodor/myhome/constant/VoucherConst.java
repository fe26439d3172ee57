package com.garvodor.myhome.constant;

/**
 * @ClassName: VoucherConst
 * @Description: 抵用券场景常量
 */
public class VoucherConst {

    /**
     * Scene 1 covers vouchers applied when a user pays rent.
     */
    public static final int USER_PAY_RENTAL_SCENE =1;
    //房东对用户支付结算确认
    public static final int OWNER_CONFIRM_SCENE =2;
}
