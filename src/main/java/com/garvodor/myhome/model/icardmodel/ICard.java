/*
 * Holds the identity details and verification state of one user as a mutable bean whose getters
 * return exactly what the setters stored; Java serialization works for it because every field is a
 * String or an Integer, both serializable.
 */
package com.garvodor.myhome.model.icardmodel;

import java.io.Serializable;

/**
 * A user's identity card record and the state of its verification.
 */
public class ICard implements Serializable {
    private String realName;
    private String icardCode;
    /**
     * icardFront, icardBack and icardHand are separate strings, one per image; nothing here ties
     * them to one another or to icardCode.
     */
    private String icardFront;
    private String icardBack;
    private String icardHand;
    /**
     * Boxed Integer, so null is distinct from every state code, and unboxing a null state throws
     * NullPointerException.
     */
    private Integer authState;//0未认证，1认证中，2已认证，3认证失败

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

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }
}
