/*
 * Holds the hire list filter as five optional values: rent way, rental, district name, and a
 * longitude and latitude pair. The setters only store the values, so any checking is left to the
 * caller.
 */
package com.garvodor.myhome.model.hiremodel.vo;

/**
 * The hire list filter sent to the server as hireFilterS; a null field means no limit.
 */
public class HireFilter {
    /**
     * Boxed types let a field stay null, which a plain int or double would turn into 0.
     */
    private Integer rentWay;
    private Integer rental;
    private String district;
    private Double longitude;
    private Double latitude;

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public Integer getRental() {
        return rental;
    }

    public void setRental(Integer rental) {
        this.rental = rental;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
