/*
 * Flat view of a whole rental listing. It holds the address and building position, layout counts,
 * area, fit-out, rent, rent way, orientation, minimum term, description, province and coordinates,
 * plus lists of rooms, album entries and visiting times. Facilities and labels appear only as id
 * lists, with label names in a separate list. The community appears both as a name and as an id.
 * The class has no constructor of its own and no logic, so every field is null until a setter
 * runs. Setters store list references as given.
 */
package com.garvodor.myhome.model.housemodel.vo;

import java.util.List;

public class HouseVo {
    private String community;             // 所在小区
    private Integer roomNum;             // 房号
    private String addressDetail;        // 详细地址
    private Integer buildingNum;        // 楼号
    private Integer unitNum; // 单元号
    /**
     * floor and floorAll are independent Integers, and the class accepts any pair, including a
     * floor above floorAll.
     */
    private Integer floor; //  楼层
    private Integer floorAll; // 楼总高
    // 套内布局
    private Integer roomCount; // 室
    private Integer hallCount; // 厅
    private Integer toiletCount; // 卫
    private Double area; // 面积
    private String fixture ; // 装修情况
    /**
     * Rent here is a whole-number Integer, while each HouseRoomVo in houseRoomVos keeps its own
     * rent as a BigDecimal.
     */
    private Integer pay; // 租金
    private Integer rentWay; // 出租方式
    private String orientation; // 朝向
    private Integer miniDuration; // 至少租多久
    private String description; // 描述
    private String province;// 所在省份
    /**
     * Longitude and latitude are separate nullable Doubles, so either can be set without the
     * other.
     */
    private Double longitude;// 经度
    private Double latitude;// 纬度
    /**
     * Each entry has its own space id, rent, area and orientation, apart from the house-level area
     * and pay above.
     */
    private List<HouseRoomVo> houseRoomVos;

    private List<HouseAlbumVo> houseAlbumVos;

    private List<HouseTimeVo> houseTimeVos;

    /**
     * Only ids are held here, not facility objects, so turning them into names or details is left
     * to the reader of this object.
     */
    private List<Long> configIds; // 设施Id

    private List<Long> labelIds;  // 标签Id
    private Long communityId;//楼盘id
    /**
     * labelNames is separate from labelIds. Nothing here keeps the two lists the same length or in
     * the same order.
     */
    private List<String> labelNames;//标签名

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

    public void setConfigIds(List<Long> configIds) {
        this.configIds = configIds;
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

    public void setHouseAlbumVos(List<HouseAlbumVo> houseAlbumVos) {
        this.houseAlbumVos = houseAlbumVos;
    }

    public void setHouseRoomVos(List<HouseRoomVo> houseRoomVos) {
        this.houseRoomVos = houseRoomVos;
    }

    public void setHouseTimeVos(List<HouseTimeVo> houseTimeVos) {
        this.houseTimeVos = houseTimeVos;
    }

    public void setLabelIds(List<Long> labelIds) {
        this.labelIds = labelIds;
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

    public List<HouseRoomVo> getHouseRoomVos() {
        return houseRoomVos;
    }

    public List<HouseAlbumVo> getHouseAlbumVos() {
        return houseAlbumVos;
    }

    public List<HouseTimeVo> getHouseTimeVos() {
        return houseTimeVos;
    }

    public List<Long> getConfigIds() {
        return configIds;
    }

    public List<Long> getLabelIds() {
        return labelIds;
    }

    /**
     * communityId sits beside the community name, and setting one does not change the other.
     */
    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }
}
