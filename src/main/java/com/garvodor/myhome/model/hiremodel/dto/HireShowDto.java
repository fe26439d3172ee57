/*
 * Gathers one hire posting's display data: poster name, logo and sex, state, rent way, brief,
 * address name, room layout counts, area, rentalMax, a match count and a time. It is a plain
 * mutable bean whose fields all start null and whose setters store values without checks. Area
 * here is an Integer, while ContractRenter and ContractSmallDto hold area as a Double, so
 * converting between them drops any fraction.
 */
package com.garvodor.myhome.model.hiremodel.dto;

import java.util.Date;

public class HireShowDto {

    private Long hireId;

    private Integer sex;

    private Integer state;

    private Integer rentWay;

    private String renterName;

    private String renterLogo;

    private String brief;

    private String addressName;

    private Integer roomCount;

    private Integer hallCount;

    private Integer toiletCount;

    /**
     * Because area is an Integer, assigning a Double such as 35.8 from a contract model needs
     * intValue(), which truncates it to 35.
     */
    private Integer area;

    private Integer rentalMax;

    /**
     * matchCount is stored as given and not computed here, so it stays null until a caller sets
     * it.
     */
    private Integer matchCount;

    /**
     * time is a mutable java.util.Date, and getTime() returns the same instance, so calling the
     * Date's own setTime on it changes the value held in this DTO.
     */
    private Date time;

    public Long getHireId() {
        return hireId;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public String getRenterName() {
        return renterName;
    }

    public void setRenterName(String renterName) {
        this.renterName = renterName;
    }

    public String getRenterLogo() {
        return renterLogo;
    }

    public void setRenterLogo(String renterLogo) {
        this.renterLogo = renterLogo;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Integer getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
    }

    public Integer getHallCount() {
        return hallCount;
    }

    public void setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
    }

    public Integer getToiletCount() {
        return toiletCount;
    }

    public void setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
    }

    public Integer getArea() {
        return area;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public Integer getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(Integer rentalMax) {
        this.rentalMax = rentalMax;
    }

    public Integer getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(Integer matchCount) {
        this.matchCount = matchCount;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
