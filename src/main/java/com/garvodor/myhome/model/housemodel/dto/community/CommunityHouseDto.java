/*
 * Describes one house on a community's page in more detail than the list rows: layout counts
 * including toilets, area, orientation text, description, a minimum duration, a rental range from
 * rentalMin to rentalMax, and lists of image addresses and labels. Unlike the list rows, it holds
 * several album addresses rather than a single one. Every field is a plain property that stays
 * null until set.
 */
package com.garvodor.myhome.model.housemodel.dto.community;

import java.math.BigDecimal;
import java.util.List;

/**
 * A house listed on a community's page.
 */
public class CommunityHouseDto {
    private Long houseId;
    private Integer rentWay;
    private Integer roomCount;
    private Integer hallCount;
    private Integer toiletCount;
    private Double area;
    /**
     * Orientation as free text, not a code.
     */
    private String orientation;
    private String description;
    /**
     * Boxed, so it is null when unset; check it before unboxing.
     */
    private Integer minDuration;
    /**
     * The range ends are BigDecimal, so compare them with compareTo, since equals also checks
     * scale (3000 and 3000.00 differ under equals).
     */
    private BigDecimal rentalMin;
    private BigDecimal rentalMax;
    /**
     * An ordered list of image addresses. It may be null or empty, so check it before taking the
     * first entry.
     */
    private List<String> albumUrls;
    /**
     * Label texts without ids.
     */
    private List<String> labels;

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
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

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(Integer minDuration) {
        this.minDuration = minDuration;
    }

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

    public List<String> getAlbumUrls() {
        return albumUrls;
    }

    public void setAlbumUrls(List<String> albumUrls) {
        this.albumUrls = albumUrls;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
