/*
 * Serializable bean for a viewing time slot of a house: ids for the slot and the house, a day
 * number, a time string, and creation and update dates. Setters return void, and toString prints
 * every field through the getters.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;
import java.util.Date;

//看房时间
public class HouseTime implements Serializable
{
    private Long id;
    private Long houseId;
    /**
     * Day is a boxed Integer and time a plain String; neither is range-checked or parsed here.
     */
    private Integer day;
    private String time;
    private Date createTime;
    private Date updateTime;

    /**
     * Dates are stored as the given references, so mutating the passed Date changes this record
     * too.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "HouseTime(" +
                "id=" + getId() +
                ", houseId=" + getHouseId() +
                ", day=" + getDay() +
                ", time=" + getTime() +
                ", createTime=" + getCreateTime() +
                ", updateTime=" + getUpdateTime() +
                ")";
    }

    public Long getId() {
        return id;
    }

    public Long getHouseId() {
        return houseId;
    }

    public Integer getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
