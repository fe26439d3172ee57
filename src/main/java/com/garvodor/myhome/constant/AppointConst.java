package com.garvodor.myhome.constant;

import java.math.BigDecimal;

/**
 * 预约常量
 */
public class AppointConst {

    //意向金占月租金的比例
    public static final BigDecimal rate = new BigDecimal("0.1");
}
