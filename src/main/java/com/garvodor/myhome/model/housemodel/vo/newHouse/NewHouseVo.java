/*
 * Carries the same address, layout, rent, location and description fields as HouseVo, plus the
 * house's own id. Rooms, album entries, times, facilities and labels come as lists of objects.
 * Room, time, facility and label entries each carry their own record id and an isDel byte flag,
 * whereas HouseVo holds facilities and labels only as id lists. The community is kept both as a
 * name and as communityId. There is no constructor and no logic, so every field is null until set.
 * List setters store the reference passed in.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

import java.util.List;

public class NewHouseVo {

    /**
     * This key belongs to the house. It is separate from the ids inside each nested list and from
     * communityId.
     */
    private Long id; // 主键

    private String community;             // 所在小区

    private Integer roomNum;             // 房号

    private String addressDetail;        // 详细地址

    private Integer buildingNum;        // 楼号

    private Integer unitNum; // 单元号

    private Integer floor; //  楼层

    /**
     * floor and floorAll are set independently, and nothing here rejects a floor above floorAll.
     */
    private Integer floorAll; // 楼总高

    // 套内布局
    private Integer roomCount; // 室

    private Integer hallCount; // 厅

    private Integer toiletCount; // 卫

    private Double area; // 面积

    private String fixture ; // 装修情况

    /**
     * pay is a whole-number Integer, while each NewHouseRoomVo in newHouseRoomVos keeps its own
     * rent as a BigDecimal.
     */
    private Integer pay; // 租金

    private Integer rentWay; // 出租方式

    private String orientation; // 朝向

    private Integer miniDuration; // 至少租多久

    private String description; // 描述

    private String province;// 所在省份

    /**
     * Longitude and latitude are separate nullable Doubles.
     */
    private Double longitude;// 经度

    private Double latitude;// 纬度

    /**
     * The element type admits both NewHouseRoomVo and its subclass MyNewHouseRoomVo.
     */
    private List<NewHouseRoomVo> newHouseRoomVos;

    private List<NewHouseAlbumVo> newHouseAlbumVos;

    private List<NewHouseTimeVo> newHouseTimeVos;

    /**
     * Each entry pairs a record id with a configId and an isDel flag. An item can therefore be
     * marked through isDel while it stays in the list.
     */
    private List<NewHouseConfigVo> newConfigVos; // 设施

    /**
     * Each entry carries its own labelName. Here names travel with the label, where HouseVo keeps
     * them in a separate labelNames list.
     */
    private List<NewHouseLabelVo> newLabelVos;  // 标签
    private Long communityId;//楼盘id

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public void setBuildingNum(Integer buildingNum) {
        this.buildingNum = buildingNum;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFixture(String fixture) {
        this.fixture = fixture;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public void setFloorAll(Integer floorAll) {
        this.floorAll = floorAll;
    }

    public void setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMiniDuration(Integer miniDuration) {
        this.miniDuration = miniDuration;
    }

    public void setNewConfigVos(List<NewHouseConfigVo> newConfigVos) {
        this.newConfigVos = newConfigVos;
    }

    public void setNewHouseAlbumVos(List<NewHouseAlbumVo> newHouseAlbumVos) {
        this.newHouseAlbumVos = newHouseAlbumVos;
    }

    public void setNewHouseRoomVos(List<NewHouseRoomVo> newHouseRoomVos) {
        this.newHouseRoomVos = newHouseRoomVos;
    }

    public void setNewHouseTimeVos(List<NewHouseTimeVo> newHouseTimeVos) {
        this.newHouseTimeVos = newHouseTimeVos;
    }

    public void setNewLabelVos(List<NewHouseLabelVo> newLabelVos) {
        this.newLabelVos = newLabelVos;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public void setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
    }

    public void setRoomNum(Integer roomNum) {
        this.roomNum = roomNum;
    }

    public void setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
    }

    public void setUnitNum(Integer unitNum) {
        this.unitNum = unitNum;
    }
    public Long getId() {
        return id;
    }

    public String getCommunity() {
        return community;
    }

    public Integer getRoomNum() {
        return roomNum;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public Integer getBuildingNum() {
        return buildingNum;
    }

    public Integer getUnitNum() {
        return unitNum;
    }

    public Integer getFloor() {
        return floor;
    }

    public Integer getFloorAll() {
        return floorAll;
    }

    public Integer getRoomCount() {
        return roomCount;
    }

    public Integer getHallCount() {
        return hallCount;
    }

    public Integer getToiletCount() {
        return toiletCount;
    }

    public Double getArea() {
        return area;
    }

    public String getFixture() {
        return fixture;
    }

    public Integer getPay() {
        return pay;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public String getOrientation() {
        return orientation;
    }

    public Integer getMiniDuration() {
        return miniDuration;
    }

    public String getDescription() {
        return description;
    }

    public String getProvince() {
        return province;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public List<NewHouseRoomVo> getNewHouseRoomVos() {
        return newHouseRoomVos;
    }

    public List<NewHouseAlbumVo> getNewHouseAlbumVos() {
        return newHouseAlbumVos;
    }

    public List<NewHouseTimeVo> getNewHouseTimeVos() {
        return newHouseTimeVos;
    }

    public List<NewHouseConfigVo> getNewConfigVos() {
        return newConfigVos;
    }

    public List<NewHouseLabelVo> getNewLabelVos() {
        return newLabelVos;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
