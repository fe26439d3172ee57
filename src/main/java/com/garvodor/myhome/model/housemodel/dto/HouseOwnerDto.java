/*
 * Holds a flat summary of one house for an owner's listing: its id, logo, name, audit state, rent
 * way, collection count and creation time, all as separate values rather than a nested House.
 * Unlike HouseDto and HouseRoomDto, it does not implement Serializable.
 */
package com.garvodor.myhome.model.housemodel.dto;

import java.util.Date;

public class HouseOwnerDto {
    private Long houseId;
    private String houseLogo;
    private String houseName;
    //房屋状态标识（-1：草稿，0:审核中  1审核通过 2审核不通过 3:下架 4:预定中）
    private Integer authState;
    //出租属性 0：自如 1:友家 2传统
    private Integer rentWay;
    //收藏数
    private Integer collectNum;
    //创建时间
    private Date createTime;

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public String getHouseLogo() {
        return houseLogo;
    }

    public void setHouseLogo(String houseLogo) {
        this.houseLogo = houseLogo;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
