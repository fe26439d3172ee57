/*
 * Carries the data for one community entry: a name, distance, house count, address, cover image,
 * coordinates and a list of house ids. It is a mutable bean whose setters return nothing, and it
 * has no toString, equals or hashCode of its own.
 */
package com.garvodor.myhome.model.housemodel;

import java.util.List;

public class HouseCommunity {
    private String name;
    /**
     * All numeric fields are boxed types, so each reads as null until set; unboxing such a null
     * into a primitive throws NullPointerException.
     */
    private Double distance;
    private Integer houseNum;           //总数
    private String addressDetail;
    private String logo;            //小区封面
    private Double longitude;
    private Double latitude;
    private List<Long> houseIds;

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public void setHouseIds(List<Long> houseIds) {
        this.houseIds = houseIds;
    }

    public void setHouseNum(Integer houseNum) {
        this.houseNum = houseNum;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Double getDistance() {
        return distance;
    }

    public Integer getHouseNum() {
        return houseNum;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getLogo() {
        return logo;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public List<Long> getHouseIds() {
        return houseIds;
    }
}
