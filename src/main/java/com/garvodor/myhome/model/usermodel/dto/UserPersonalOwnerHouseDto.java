/*
 * Carries one house entry for an owner listing. It holds a Long id, two strings, building, unit
 * and room numbers, several Integer state codes, a view count and a Date, each stored and returned
 * by plain getters and setters with no validation.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.util.Date;

public class UserPersonalOwnerHouseDto {
    /**
     * A Long id compares by value only with equals; == on two Long objects can be false for the
     * same number outside -128 to 127.
     */
    private Long houseId;

    private Integer rentWay;

    private String houseImgUrl;

    private String community;

    private Integer buildingNum;

    private Integer unitNum;

    private Integer roomNum;

    /**
     * The state fields from authState through signState are Integer codes whose values are not
     * checked here, so any int or null can be stored.
     */
    private Integer authState;

    private Integer credential;

    private Integer appointState;

    private Integer signState;
    /**
     * 浏览量
     */
    private Integer views;

    /**
     * 时间
     */
    private Date time;


    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public String getHouseImgUrl() {
        return houseImgUrl;
    }

    public void setHouseImgUrl(String houseImgUrl) {
        this.houseImgUrl = houseImgUrl;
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

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Integer getCredential() {
        return credential;
    }

    public void setCredential(Integer credential) {
        this.credential = credential;
    }

    public Integer getAppointState() {
        return appointState;
    }

    public void setAppointState(Integer appointState) {
        this.appointState = appointState;
    }

    public Integer getSignState() {
        return signState;
    }

    public void setSignState(Integer signState) {
        this.signState = signState;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    /**
     * Returns the stored Date instance itself, so a caller that changes it also changes the time
     * held here. The setter likewise keeps the caller's own instance.
     */
    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
