/*
 * Holds one user account as the client sees it: numeric id and separate uid string, contact
 * details, profile picture, backup contact, balance, butler link and invite code. Every field is a
 * plain property with a matching getter and setter, and none is validated or derived from another.
 */
package com.garvodor.myhome.model.usermodel;

import java.math.BigDecimal;

/**
 * The signed-in user (or a butler) as the server sends it; stored in the prefs as "user".
 */
public class User {
    /**
     * id is a Long and uid a String; they are distinct fields, and neither is computed from the
     * other.
     */
    private Long id;
    private String uid;
    private String phone;
    private String nickName;
    private String logoUrl;
    private String email;
    private String payword;
    /**
     * spareName and sparePhone form a second contact pair, set independently of phone.
     */
    private String spareName;
    private String sparePhone;
    /**
     * BigDecimal keeps the balance as an exact decimal; compare amounts with compareTo, because
     * equals also compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal money;
    private Long butlerId;
    private String inviteCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPayword() {
        return payword;
    }

    public void setPayword(String payword) {
        this.payword = payword;
    }

    public String getSpareName() {
        return spareName;
    }

    public void setSpareName(String spareName) {
        this.spareName = spareName;
    }

    public String getSparePhone() {
        return sparePhone;
    }

    public void setSparePhone(String sparePhone) {
        this.sparePhone = sparePhone;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Long getButlerId() {
        return butlerId;
    }

    public void setButlerId(Long butlerId) {
        this.butlerId = butlerId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
