/*
 * Holds one rental request as plain fields: ids, address, city and district, the room layout
 * sought, area, floor range, rentalMax, state, title and content, labels and several timestamps.
 * Values go in through chained setters and come out through getters. Nothing computes, converts or
 * checks a value, and no call order is needed, except that an unset field reads back as null.
 */
package com.garvodor.myhome.model.hiremodel;

import lombok.AccessLevel;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import java.util.Date;

/**
 * Lombok makes every field private and generates toString; getters and setters are written by
 * hand.
 */
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
public class Hire {
    /**
     * All fields are boxed types, so any of them may be null until set and must be null-checked
     * before unboxing.
     */
    Long id;
    Long renterId;
    String addressName;
    String addressDetail;
    Integer sex;
    Integer rentWay;
    Integer rentalMax;
    /**
     * roomCount, hallCount and toiletCount are separate values; nothing derives one from another
     * or from area, so each must be set on its own.
     */
    Integer roomCount;
    Integer hallCount;
    Integer toiletCount;
    Integer area;
    String orientation;
    /**
     * Nothing here keeps floorMin no greater than floorMax; any range check must be done by the
     * caller.
     */
    Integer floorMin;
    Integer floorMax;
    String fixture;
    /**
     * state is a bare Integer. This class gives its numbers no meaning and accepts any value,
     * including null.
     */
    Integer state;
    String title;
    /**
     * The Lombok toString prints every field, so a long content or title makes equally long output
     * wherever a Hire is logged.
     */
    String content;
    /**
     * matchCount has no increment method. Changing it means reading it with getMatchCount,
     * computing the new value and writing it back with setMatchCount, which is not atomic if two
     * threads share one Hire.
     */
    Integer matchCount;
    /**
     * The Date setters and getters store and return the caller's object itself, so changing that
     * Date later changes this Hire too.
     */
    Date createTime;
    Date updateTime;
    Date stickTime;
    String city;
    String district;
    /**
     * All labels sit in one string. Nothing here splits, trims or removes duplicates, so callers
     * must do both the joining and the splitting.
     */
    String labels;//逗号分隔
    Date targetTime;//期望入住时间

    /**
     * Each setter returns this so calls can be chained, for example new
     * Hire().setId(1L).setTitle(t). Tools that expect void setters may not recognise these methods
     * as bean setters.
     */
    public Hire setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
        return this;
    }

    public Hire setAddressName(String addressName) {
        this.addressName = addressName;
        return this;
    }

    public Hire setArea(Integer area) {
        this.area = area;
        return this;
    }

    public Hire setContent(String content) {
        this.content = content;
        return this;
    }

    public Hire setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Hire setFixture(String fixture) {
        this.fixture = fixture;
        return this;
    }

    public Hire setFloorMax(Integer floorMax) {
        this.floorMax = floorMax;
        return this;
    }

    public Hire setFloorMin(Integer floorMin) {
        this.floorMin = floorMin;
        return this;
    }

    public Hire setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
        return this;
    }

    /**
     * Accepts null, which clears the id; nothing keeps an id fixed once it is set.
     */
    public Hire setId(Long id) {
        this.id = id;
        return this;
    }

    public Hire setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
        return this;
    }

    public Hire setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public Hire setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
        return this;
    }

    public Hire setRentalMax(Integer rentalMax) {
        this.rentalMax = rentalMax;
        return this;
    }

    public Hire setRenterId(Long renterId) {
        this.renterId = renterId;
        return this;
    }

    public Hire setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
        return this;
    }

    public Hire setSex(Integer sex) {
        this.sex = sex;
        return this;
    }

    public Hire setState(Integer state) {
        this.state = state;
        return this;
    }

    public Hire setStickTime(Date stickTime) {
        this.stickTime = stickTime;
        return this;
    }

    public Hire setTitle(String title) {
        this.title = title;
        return this;
    }

    public Hire setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
        return this;
    }

    public Hire setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Long getId(){
        return id;
    }

    public Long getRenterId() {
        return renterId;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressDetail() {
        return addressDetail;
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

    public Integer getRoomCount() {
        return roomCount;
    }

    public Integer getHallCount() {
        return hallCount;
    }

    public Integer getToiletCount() {
        return toiletCount;
    }

    public Integer getArea() {
        return area;
    }

    public String getOrientation() {
        return orientation;
    }

    public Integer getFloorMin() {
        return floorMin;
    }

    public Integer getFloorMax() {
        return floorMax;
    }

    public String getFixture() {
        return fixture;
    }

    public Integer getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Date getStickTime() {
        return stickTime;
    }

    public String getCity() {
        return city;
    }

    /**
     * city and district are set independently. Nothing checks that the district belongs to the
     * city, or that either is non-empty.
     */
    public Hire setCity(String city) {
        this.city = city;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public Hire setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getLabels() {
        return labels;
    }

    public Hire setLabels(String labels) {
        this.labels = labels;
        return this;
    }

    public Date getTargetTime() {
        return targetTime;
    }

    /**
     * Takes a Date rather than text, so a caller holding a string must parse it first. Null is
     * accepted and clears the value.
     */
    public Hire setTargetTime(Date targetTime) {
        this.targetTime = targetTime;
        return this;
    }
}
