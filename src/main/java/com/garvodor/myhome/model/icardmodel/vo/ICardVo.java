/*
 * Holds five strings: a real name, a code, and the front, back and hand values. Getters and
 * setters store and return them unchanged, and any field never set stays null.
 */
package com.garvodor.myhome.model.icardmodel.vo;

import java.io.Serializable;

/**
 * Every field is a String, so default Java serialization can write this object without any further
 * Serializable types.
 */
public class ICardVo implements Serializable {
    private String realName;
    private String icardCode;
    private String  icardFront;
    private String  icardBack;
    private String  icardHand;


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
