/*
 * Holds one search hit, tagged by an Integer type and a resId, with its name, district, street and
 * coordinates, as a mutable bean; Java serialization works because every field is a String, Long,
 * Integer or Double, all serializable.
 */
package com.garvodor.myhome.model.searchmodel;

import java.io.Serializable;

/**
 * A search result: a community or place with its district, street and coordinates.
 */
public class SearchResDto implements Serializable {
    private Long resId;
    /**
     * Boxed Integer, so comparing two types with == compares references; use equals or intValue
     * for a value test.
     */
    private Integer type;
    private String name;
    private String district;
    private String street;
    private Double lng;
    private Double lat;

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
