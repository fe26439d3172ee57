/*
 * Flat carrier of fifteen values (an id, several Integer codes and counts, Strings and a Date),
 * filled through independent setters and read back through matching getters. Nothing is computed
 * or checked, so every field starts null and stays null until it is set.
 */
package com.garvodor.myhome.Entity.HireModel.dto;

import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;

import java.util.Date;

/**
 * Lombok's FieldDefaults makes all fields declared below private, so the accessors here are the
 * only way other classes can reach them.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
public class HireShowDto {
    Long hireId;
    /**
     * Integer rather than int is used throughout, so each value can be null; a caller that unboxes
     * one into an int gets a NullPointerException if it was never set.
     */
    Integer sex;
    Integer state;
    Integer rentWay;
    String renterName;
    String renterLogo;
    String title;
    String addressName;
    Integer roomCount;
    Integer hallCount;
    Integer toiletCount;
    Integer area;
    Integer rentalMax;
    Integer matchCount;
    /**
     * The Date passed to setTime is stored as is and returned by getTime, so changing that Date
     * object elsewhere changes what this object reports.
     */
    Date time;
    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public void setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public void setRentalMax(Integer rentalMax) {
        this.rentalMax = rentalMax;
    }

    public void setRenterLogo(String renterLogo) {
        this.renterLogo = renterLogo;
    }

    public void setRenterName(String renterName) {
        this.renterName = renterName;
    }

    public void setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
    }

    /**
     * The id is a boxed Long like the other values and is null until setHireId is called.
     */
    public Long getHireId() {
        return hireId;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getState() {
        return state;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public String getRenterName() {
        return renterName;
    }

    public String getRenterLogo() {
        return renterLogo;
    }

    public String getTitle() {
        return title;
    }

    public String getAddressName() {
        return addressName;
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

    public Integer getRentalMax() {
        return rentalMax;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public Date getTime() {
        return time;
    }
}
