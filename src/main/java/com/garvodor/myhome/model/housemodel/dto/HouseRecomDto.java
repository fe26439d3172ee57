/*
 * Flattens a recommended house into the values one list row needs: house id, album image address,
 * community name, rent way, room and hall counts, area, pay, a rental range and label texts.
 * Unlike HouseCollectDto, it carries no toilet count, and it names its range rental and rentalMax
 * rather than lowRental and highRental.
 */
package com.garvodor.myhome.model.housemodel.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * A recommended house as the recommendation list shows it.
 */
public class HouseRecomDto {
    private Long houseId;
    private String albumUrl;
    private String community;
    private Integer rentWay;
    private Integer roomCount;
    private Integer hallCount;
    private Double area;
    private Integer pay;
    /**
     * rental and rentalMax are BigDecimal, so compare them with compareTo; equals also checks
     * scale, so 2500 and 2500.0 differ under equals.
     */
    private BigDecimal rental;
    private BigDecimal rentalMax;
    /**
     * Label texts as plain strings, not HouseLabelName objects, so they carry no ids. The list may
     * be null until set.
     */
    private List<String> labels;

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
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

    public BigDecimal getRental() {
        return rental;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }

    public BigDecimal getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(BigDecimal rentalMax) {
        this.rentalMax = rentalMax;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
