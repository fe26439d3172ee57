/*
 * Flattens one appointment on an owner's house for a list row: the house picture, a nickname and
 * sex, the start time, the community with building, unit and room numbers, and a state code. All
 * fields are plain properties with no checks.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.util.Date;

/**
 * An appointment made on one of the owner's houses, for the personal page.
 */
public class UserPersonalOwnerAppointDto {
    private String houseImgUrl;
    private String nickName;
    /**
     * sex and state are boxed Integer codes; unboxing either when null throws
     * NullPointerException, so null must be handled first.
     */
    private Integer sex;
    /**
     * The getter returns the stored Date object itself, which is mutable, so a caller changing it
     * also changes this record.
     */
    private Date appointStart;
    private String community;
    private Integer buildingNum;
    private Integer unitNum;
    private Integer roomNum;
    private Integer state;

    public String getHouseImgUrl() {
        return houseImgUrl;
    }

    public void setHouseImgUrl(String houseImgUrl) {
        this.houseImgUrl = houseImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Date getAppointStart() {
        return appointStart;
    }

    public void setAppointStart(Date appointStart) {
        this.appointStart = appointStart;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public Integer getBuildingNum() {
        return buildingNum;
    }

    public void setBuildingNum(Integer buildingNum) {
        this.buildingNum = buildingNum;
    }

    public Integer getUnitNum() {
        return unitNum;
    }

    public void setUnitNum(Integer unitNum) {
        this.unitNum = unitNum;
    }

    public Integer getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(Integer roomNum) {
        this.roomNum = roomNum;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
