/*
 * Gathers what a screen needs about one appointment and its house: location numbers, room counts,
 * rent range, photos, the butler and the nested Appoint record. It is a plain holder: each setter
 * stores the value as given and each getter returns the same reference, with no checks or
 * conversions between fields. Some values repeat data that also lives elsewhere, such as sex, age
 * and deposit beside the nested Appoint, or butlerId beside the butler User, and none of them are
 * kept in step automatically. Without a toString override, printing it gives only the default
 * Object form.
 */
package com.garvodor.myhome.model.appointmodel;

import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.usermodel.User;

import java.math.BigDecimal;
import java.util.List;

/**
 * @ClassName: AppointDto
 * @Description: 房源相关信息DTO
 */
public class AppointDto {

    //房间号
    private Integer roomNum;
    //对应房源id
    private Long houseId;
    //名称
    private String name;
    //楼栋号
    private Integer buildingNum;
    //单元号
    private Integer unitNum;
    //社区logo
    private String logo;
    //楼盘社区名
    private String community;
    //房间总数
    private Integer roomCount;
    //厅总数
    private Integer hallCount;
    //卫生间总数
    private Integer toiletCount;
    //出租方式
    private Integer rentWay;
    //房间照片集合
    private List<HouseAlbum> houseAlbums;
    //管家
    private User butler;
    //预约信息
    private Appoint appoint;
    //房源图片
    private String houseImgUrl;
    //面积
    private Double area;
    //押一付几
    private Integer pay;
    //最低月租
    private BigDecimal rentalMin;
    //最高月租
    private BigDecimal rentalMax;
    //备注
    private String remark;
    //管家id
    private Long butlerId;
    //意向金
    private BigDecimal deposit;
    //预约人性别
    private Integer sex;
    //预约人年龄
    private Integer age;
    //是否团队创建者
    private Integer isCreator;
    //租客状态
    private Integer renterState;

    /**
     * Stores the reference, not a copy, so later changes to that Appoint show through getAppoint.
     */
    public void setAppoint(Appoint appoint) {
        this.appoint = appoint;
    }

    public void setBuildingNum(Integer buildingNum) {
        this.buildingNum = buildingNum;
    }

    /**
     * Leaves butlerId untouched, so both need setting when the butler changes.
     */
    public void setButler(User butler) {
        this.butler = butler;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
    }

    /**
     * Keeps the caller's list; null is accepted and returned as is by getHouseAlbums.
     */
    public void setHouseAlbums(List<HouseAlbum> houseAlbums) {
        this.houseAlbums = houseAlbums;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An Integer here, whereas Appoint stores rentWay as a Byte, so copying between them needs a
     * conversion such as intValue().
     */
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

    public Appoint getAppoint() {
        return appoint;
    }

    public Long getHouseId() {
        return houseId;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public User getButler() {
        return butler;
    }

    public String getCommunity() {
        return community;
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

    public Integer getBuildingNum() {
        return buildingNum;
    }

    public Integer getUnitNum() {
        return unitNum;
    }

    public Integer getRoomNum() {
        return roomNum;
    }

    /**
     * Returns the stored list itself, so edits to it change this object's albums.
     */
    public List<HouseAlbum> getHouseAlbums() {
        return houseAlbums;
    }

    public String getHouseImgUrl() {
        return houseImgUrl;
    }

    public void setHouseImgUrl(String houseImgUrl) {
        this.houseImgUrl = houseImgUrl;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Integer getPay() {
        return pay;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    /**
     * Nothing checks that rentalMin is at most rentalMax; both are stored as given.
     */
    public BigDecimal getRentalMin() {
        return rentalMin;
    }

    public void setRentalMin(BigDecimal rentalMin) {
        this.rentalMin = rentalMin;
    }

    public BigDecimal getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(BigDecimal rentalMax) {
        this.rentalMax = rentalMax;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getButlerId() {
        return butlerId;
    }

    public void setButlerId(Long butlerId) {
        this.butlerId = butlerId;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    /**
     * Starts as null here, unlike Appoint, whose deposit defaults to zero.
     */
    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public Integer getSex() {
        return sex;
    }

    /**
     * An Integer copy, while Appoint keeps sex as a Byte; the two stay independent after setting.
     */
    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(Integer isCreator) {
        this.isCreator = isCreator;
    }

    public Integer getRenterState() {
        return renterState;
    }

    /**
     * Separate from the nested Appoint's state; changing one does not touch the other.
     */
    public void setRenterState(Integer renterState) {
        this.renterState = renterState;
    }
}
