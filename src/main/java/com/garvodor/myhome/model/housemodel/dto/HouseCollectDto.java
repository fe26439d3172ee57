/*
 * Flattens a collected house into the values one list row needs: house id, image address,
 * community name, rent way, room, hall and toilet counts, area, pay, and the lowest and highest
 * rental. Nothing is computed here; every field is a plain property that stays null until set.
 */
package com.garvodor.myhome.model.housemodel.dto;

import java.math.BigDecimal;

/**
 * A collected house as the collect list shows it.
 */
public class HouseCollectDto {
    /**
     * Kept to identify the house behind the row.
     */
    private Long houseId;
    private String houseImgUrl;
    /**
     * The community as a name string, not a Community object.
     */
    private String community;
    private Integer rentWay;
    /**
     * The counts are boxed and may be null, so unbox them only after a null check.
     */
    private Integer roomCount;
    private Integer hallCount;
    private Integer toiletCount;
    private Double area;
    private Integer pay;
    /**
     * Rentals use BigDecimal so that decimal amounts stay exact. Compare them with compareTo,
     * since equals also compares scale, so 3000 and 3000.00 are not equal under equals.
     */
    private BigDecimal lowRental;
    private BigDecimal highRental;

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

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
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

    public BigDecimal getLowRental() {
        return lowRental;
    }

    public void setLowRental(BigDecimal lowRental) {
        this.lowRental = lowRental;
    }

    public BigDecimal getHighRental() {
        return highRental;
    }

    public void setHighRental(BigDecimal highRental) {
        this.highRental = highRental;
    }
}
