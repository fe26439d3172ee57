/*
 * Gathers the fields of one hire entry, covering place, coordinates, preferences, house details
 * and text, and exposes each through its own setter and getter. No method reads another field or
 * checks its input, so values come back exactly as set and any unset field stays null. The setters
 * for memberNum, targetTime, placeId, placeType and labels sit beside their getters rather than
 * with the other setters, but they behave the same way.
 */
package com.garvodor.myhome.model.hiremodel.vo;

import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;

/**
 * Lombok's FieldDefaults turns every field below into a private field, leaving the accessors as
 * the only outside access.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
public class HireVo {

    String addressName;
    String district;
    String addressDetail;
    /**
     * Longitude and latitude are boxed Doubles with no range check, so out-of-range or null
     * coordinates are stored unchanged.
     */
    Double longitude;
    Double latitude;
    Integer sex;
    Integer rentWay;
    Integer rentalMax;
    /**
     * houseType is an array: setHouseType keeps the caller's array and getHouseType returns that
     * same array, so writing to an element on either side changes what this object holds.
     */
    Integer[] houseType;
    Integer area;
    String orientation;
    Integer floor;
    String fixture;
    String title;
    String content;
    Integer memberNum;
    /**
     * targetTime is kept as a String rather than a Date, so no parsing or format check happens
     * here.
     */
    String targetTime;
    Long placeId;
    Integer placeType;
    /**
     * labels is a single String, which this class stores whole and never splits.
     */
    String labels;

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFixture(String fixture) {
        this.fixture = fixture;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public void setHouseType(Integer[] houseType) {
        this.houseType = houseType;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public void setRentalMax(Integer rentalMax) {
        this.rentalMax = rentalMax;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getDistrict() {
        return district;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public Integer getRentalMax() {
        return rentalMax;
    }

    public Integer[] getHouseType() {
        return houseType;
    }

    public Integer getArea() {
        return area;
    }

    public String getOrientation() {
        return orientation;
    }

    public Integer getFloor() {
        return floor;
    }

    public String getFixture() {
        return fixture;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public String getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(String targetTime) {
        this.targetTime = targetTime;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Integer getPlaceType() {
        return placeType;
    }

    public void setPlaceType(Integer placeType) {
        this.placeType = placeType;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
