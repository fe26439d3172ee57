/*
 * Gathers one user's numbers into a single object: two BigDecimal amounts, counts and states as
 * Integer, and one Date. Each sits behind a plain getter and setter with no checks.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The Integer and BigDecimal fields start null rather than zero, so code that unboxes or adds them
 * must handle a field that was never set.
 */
public class UserMineDto {
    private Integer authState;
    /**
     * BigDecimal keeps the scale of the value it was given, so 10.5 and 10.50 are unequal under
     * equals but equal under compareTo.
     */
    private BigDecimal balance;
    private Integer collectNum;
    private Integer houseNum;
    private Integer appointNum;
    private Integer contractNum;
    private Integer hireState;
    private Integer memberNum;
    /**
     * Date is mutable, and the getter and setter pass the same instance, so changing the returned
     * Date changes the value held here.
     */
    private Date appointTime;
    private BigDecimal paymentRequire;

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public Integer getHireState() {
        return hireState;
    }

    public void setHireState(Integer hireState) {
        this.hireState = hireState;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public Date getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(Date appointTime) {
        this.appointTime = appointTime;
    }

    public BigDecimal getPaymentRequire() {
        return paymentRequire;
    }

    public void setPaymentRequire(BigDecimal paymentRequire) {
        this.paymentRequire = paymentRequire;
    }

    public Integer getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(Integer houseNum) {
        this.houseNum = houseNum;
    }

    public Integer getAppointNum() {
        return appointNum;
    }

    public void setAppointNum(Integer appointNum) {
        this.appointNum = appointNum;
    }

    public Integer getContractNum() {
        return contractNum;
    }

    public void setContractNum(Integer contractNum) {
        this.contractNum = contractNum;
    }
}
