/*
 * Holds only public static final String tags, one for each page named in the comment above it. All
 * the strings are distinct, so a single tag identifies exactly one page.
 */
package com.garvodor.myhome.utils.app;

public class PageConst {
    //上个页面的标识
    //签名认证
    public static final String PAGE_AUTH="auth";
    //我的约
    public static final String PAGE_MINE_APPOINT="mine_appoint";
    //我的合同
    public static final String PAGE_MINE_CONTRACT="mine_contract";
    //我发布的
    public static final String PAGE_MINE_PUBLISH="mine_publish";
    //我的租/约
    public static final String PAGE_MINE_HIRE="mine_hire";
    //我的钱包
    public static final String PAGE_MINE_WALLET="mine_wallet";
    //我的积分
    public static final String PAGE_MINE_SCORE="mine_score";
    //我的优惠券
    public static final String PAGE_MINE_VOUCHER="mine_voucher";

}
