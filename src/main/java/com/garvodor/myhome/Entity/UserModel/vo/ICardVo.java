/*
 * Holds an identity card application: the card number, three string fields that the field comments
 * describe as front, back and hand-held card images, and the real name. There is no validation, so
 * each field stays null until its setter is called.
 */
package com.garvodor.myhome.Entity.UserModel.vo;

/**
 * 用户申请的对象
 */
public class ICardVo {
    /**
     * 身份证号
     */
    private String icardCode;

    /**
     * 身份证正面
     */
    private String icardFront;

    /**
     * 身份证背面
     */
    private String icardBack;

    /**
     * 手持身份证
     */
    private String icardHand;

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * The getters and setters store and return values exactly as given, with no trimming, null
     * checks or format rules.
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIcardCode() {
        return icardCode;
    }

    public void setIcardCode(String icardCode) {
        this.icardCode = icardCode;
    }

    public String getIcardFront() {
        return icardFront;
    }

    public void setIcardFront(String icardFront) {
        this.icardFront = icardFront;
    }

    public String getIcardBack() {
        return icardBack;
    }

    public void setIcardBack(String icardBack) {
        this.icardBack = icardBack;
    }

    public String getIcardHand() {
        return icardHand;
    }

    public void setIcardHand(String icardHand) {
        this.icardHand = icardHand;
    }
}
