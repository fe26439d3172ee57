/*
 * Flattens one room of a team's house for display: room and house ids, picture, community, address
 * numbers, floor, area, rent and the member holding it. Each field is a plain property with no
 * validation, and every numeric value is boxed, so any of them may be null until set.
 */
package com.garvodor.myhome.model.teammodel.dto;

import java.math.BigDecimal;

/**
 * A room of the team's house, as the room pager shows it.
 */
public class TeamRoomDto {
    private Long roomId;
    private Long houseId;
    private String houseImgUrl;
    private String community;
    private String roomName;
    /**
     * Building, unit and room numbers are separate Integers; any display string must be assembled
     * from them by the caller.
     */
    private Integer buildingNum;
    private Integer unitNum;
    private Integer roomNum;
    /**
     * floor and floorAll are independent values; this class does not relate one to the other.
     */
    private Integer floor;
    private Integer floorAll;
    /**
     * area is a binary Double while rental is a BigDecimal, so rent keeps exact decimal digits:
     * new BigDecimal("0.1").add(new BigDecimal("0.2")) gives exactly 0.3, whereas 0.1 + 0.2 as
     * doubles gives 0.30000000000000004.
     */
    private Double area;
    private BigDecimal rental;
    /**
     * memberId and memberName together describe who holds the room, but each is set separately, so
     * either can be null on its own.
     */
    private Long memberId;
    private String memberName;

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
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

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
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

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getFloorAll() {
        return floorAll;
    }

    public void setFloorAll(Integer floorAll) {
        this.floorAll = floorAll;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public BigDecimal getRental() {
        return rental;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
