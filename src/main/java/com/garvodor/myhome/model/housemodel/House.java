/*
 * Holds one rental listing as a serializable data object: owner and manager ids, community name
 * and id, address and unit location, layout counts, area, rent terms, ownership documents,
 * coordinates and timestamps. Values go in through setters, most of which return this, so a
 * listing can be filled in one chained expression; the communityId and sign setters return void
 * and must be called as separate statements. No field is checked or computed from another, and
 * each getter returns exactly the value last stored. toString reads every field through its getter
 * but leaves out communityId and sign.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;
import java.util.Date;

//房源-house
public class House implements Serializable
{

    /**
     * id starts as null; the class never assigns a key itself.
     */
    private Long id;
    /**
     * userId is the owner's id and is kept apart from butlerId and communityId.
     */
    private Long userId;        //用户id
    /**
     * community holds the community name as text, and communityId further down holds its numeric
     * id; they are set separately, so nothing keeps the two in step.
     */
    private String community;   //楼盘名称
    /**
     * province holds the province, city and district together in one String rather than as
     * separate fields.
     */
    private String province;   //省市区
    private String addressDetail;  //地址
    /**
     * roomNum holds the room number, while roomCount below holds how many rooms; they are separate
     * fields.
     */
    private Integer roomNum;         //室号
    /**
     * buildingNum, unitNum and floor, together with roomNum, locate the unit; as Integer wrappers
     * each stays null until set.
     */
    private Integer buildingNum;        //栋(公寓楼)
    private Integer unitNum;            //单元(弄)
    /**
     * floor and floorAll are independent, so a floor above the total floor count is accepted.
     */
    private Integer floor;              //楼层
    private Integer roomCount;          // 室
    private Integer hallCount;          //厅
    private Integer toiletCount;        //厕
    /**
     * area is a Double, so decimal sums can pick up binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private Double area;         //面积
    private String fixture;         //配备
    /**
     * pay, rentWay, authState and credential are Integer codes whose meanings are not defined in
     * this class.
     */
    private Integer pay;                //期望付款方式
    private Integer rentWay;               //出租方式
    private String orientation;              //朝向


    private Integer miniDuration;           //最小租期
    private Integer authState;              //认证状态
    private Integer credential;             //凭证类型
    /**
     * The two property-certificate fields are plain Strings and are stored as given, with no
     * format check.
     */
    private String propertyFirst;           //房产证1
    private String propertySecond;          //房产证2
    private String description;         //详细描述
    /**
     * Coordinates are stored as passed, with no range check, so a latitude of 100.0 is kept as is.
     */
    private Double longitude;           //经度
    private Double latitude;            //纬度
    private Integer floorAll;           //总楼层
    /**
     * editTime starts at 0 rather than null, so a freshly built House reports 0 until set.
     */
    private Integer editTime = 0;
    /**
     * butlerId starts at 0L rather than null; code that tests for a missing butler must compare
     * with 0, not null.
     */
    private Long butlerId = 0L;              //管家id

    private Date createTime;
    /**
     * upperTime is kept apart from createTime and updateTime; nothing in this class sets one from
     * another.
     */
    private Date upperTime;
    private Date updateTime;
    /**
     * communityId and sign come after the timestamps and are the two fields absent from toString,
     * so logged output never shows them.
     */
    private Long communityId;//楼盘id
    /**
     * sign is an Integer here, while HouseRoom keeps its own sign as a Byte.
     */
    private Integer sign;//出租状态


    /**
     * All House setters return this for chaining, for example new
     * House().setUserId(u).setCommunity(c).
     */
    public House setAddressDetail(String addressDetail) {
        // Setters store the argument as given, null included, so setButlerId(null) or
        // setEditTime(null) replaces the 0L or 0 default with null.
        this.addressDetail = addressDetail;
        return this;
    }

    public House setArea(Double area) {
        this.area = area;
        return this;
    }

    public House setAuthState(Integer authState) {
        this.authState = authState;
        return this;
    }

    public House setBuildingNum(Integer buildingNum) {
        this.buildingNum = buildingNum;
        return this;
    }

    public House setButlerId(Long butlerId) {
        this.butlerId = butlerId;
        return this;
    }

    public House setCommunity(String community) {
        this.community = community;
        return this;
    }

    /**
     * The Date setters keep the caller's Date object rather than a copy, so if the caller later
     * changes that Date, this House sees the change.
     */
    public House setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public House setCredential(Integer credential) {
        this.credential = credential;
        return this;
    }

    public House setDescription(String description) {
        this.description = description;
        return this;
    }

    public House setEditTime(Integer editTime) {
        this.editTime = editTime;
        return this;
    }

    public House setFixture(String fixture) {
        this.fixture = fixture;
        return this;
    }

    public House setFloor(Integer floor) {
        this.floor = floor;
        return this;
    }

    public House setFloorAll(Integer floorAll) {
        this.floorAll = floorAll;
        return this;
    }

    public House setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
        return this;
    }

    public House setId(Long id) {
        this.id = id;
        return this;
    }

    public House setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public House setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public House setMiniDuration(Integer miniDuration) {
        this.miniDuration = miniDuration;
        return this;
    }

    public House setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public House setPay(Integer pay) {
        this.pay = pay;
        return this;
    }

    public House setPropertyFirst(String propertyFirst) {
        this.propertyFirst = propertyFirst;
        return this;
    }

    public House setPropertySecond(String propertySecond) {
        this.propertySecond = propertySecond;
        return this;
    }

    public House setProvince(String province) {
        this.province = province;
        return this;
    }

    public House setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
        return this;
    }

    public House setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
        return this;
    }

    public House setRoomNum(Integer roomNum) {
        this.roomNum = roomNum;
        return this;
    }

    public House setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
        return this;
    }

    public House setUnitNum(Integer unitNum) {
        this.unitNum = unitNum;
        return this;
    }

    public House setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public House setUpperTime(Date upperTime) {
        this.upperTime = upperTime;
        return this;
    }

    public House setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Field order in this output differs from declaration order: province is printed near the end
     * and floorAll right after floor.
     */
    @Override
    public String toString() {
        // String concatenation converts each value, so an unset field prints as null, and an area
        // of 80 prints as 80.0 because it is a Double.
        return "House(" +
                "id=" + getId() +
                ", userId=" + getUserId() +
                ", community=" + getCommunity() +
                ", roomNum=" + getRoomNum() +
                ", addressDetail=" + getAddressDetail() +
                ", buildingNum=" + getBuildingNum() +
                ", unitNum=" + getUnitNum() +
                ", floor=" + getFloor() +
                ", floorAll=" + getFloorAll() +
                ", roomCount=" + getRoomCount() +
                ", hallCount=" + getHallCount() +
                ", toiletCount=" + getToiletCount() +
                ", area=" + getArea() +
                ", fixture=" + getFixture() +
                ", pay=" + getPay() +
                ", rentWay=" + getRentWay() +
                ", orientation=" + getOrientation() +
                ", miniDuration=" + getMiniDuration() +
                ", authState=" + getAuthState() +
                ", credential=" + getCredential() +
                ", propertyFirst=" + getPropertyFirst() +
                ", propertySecond=" + getPropertySecond() +
                ", description=" + getDescription() +
                ", province=" + getProvince() +
                ", longitude=" + getLongitude() +
                ", latitude=" + getLatitude() +
                ", editTime=" + getEditTime() +
                ", butlerId=" + getButlerId() +
                ", createTime=" + getCreateTime() +
                ", upperTime=" + getUpperTime() +
                ", updateTime=" + getUpdateTime() +
                ")";
    }

    /**
     * Getters return the fields directly; the Date getters hand out the stored object itself, so
     * changing it changes this House.
     */
    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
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

    public Integer getAuthState() {
        return authState;
    }

    public Integer getCredential() {
        return credential;
    }

    public String getPropertyFirst() {
        return propertyFirst;
    }

    public String getPropertySecond() {
        return propertySecond;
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

    public Integer getEditTime() {
        return editTime;
    }

    public Long getButlerId() {
        return butlerId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpperTime() {
        return upperTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Long getCommunityId() {
        return communityId;
    }

    /**
     * Because this setter returns void, it cannot be used inside a chain; for example, call
     * house.setCommunityId(c) after the chained setters.
     */
    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public Integer getSign() {
        return sign;
    }

    public void setSign(Integer sign) {
        this.sign = sign;
    }
}
