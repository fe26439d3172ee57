/*
 * Holds one margin withdrawal request: the amount, its state code and its creation time.
 */
package com.garvodor.myhome.model.walletmodel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An application to withdraw the margin and its state.
 */
public class MarginApply {
    private BigDecimal margin;
    private Integer state;//0申请中
    /**
     * The getter returns the same mutable Date object it holds, so changes made by a caller show
     * up here too.
     */
    private Date createTime;

    public BigDecimal getMargin() {
        return margin;
    }

    public void setMargin(BigDecimal margin) {
        this.margin = margin;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
