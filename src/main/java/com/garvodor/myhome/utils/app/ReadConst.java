/*
 * Groups the string keys for the categories of messages that can be marked as read. Each value is
 * distinct, and most follow the constant's name, but read_match maps to "hireMatch".
 */
package com.garvodor.myhome.utils.app;

public class ReadConst {

    //租约消息
    public static final String read_hire="hire";
    //租约预约
    public static final String read_renter_appoint="renter_appoint";
    //合同
    public static final String read_pact="pact";
    //约
    public static final String read_owner_appoint="owner_appoint";
    //契约
    public static final String read_renter_contract="renter_contract";
    /**
     * Owner-side counterpart of read_renter_contract, using the same underscore naming.
     */
    public static final String read_owner_contract="owner_contract";

    //约指派合同
    public static final String read_match="hireMatch";
    //管家消息
    public static final String read_butler="butler";
    //保证金
    public static final String read_margin="margin";
    //代金券过期
    public static final String read_voucher="voucher";
}
