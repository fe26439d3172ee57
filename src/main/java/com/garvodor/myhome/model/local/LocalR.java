/*
 * Holds one located city with its longitude and latitude as a plain mutable bean, with no checks
 * on the values.
 */
package com.garvodor.myhome.model.local;

/**
 * A located position: the city and its coordinates.
 */
public class LocalR {
    private String city;
    /**
     * Boxed Doubles, so a missing coordinate stays null instead of 0.0.
     */
    private Double lng;
    private Double lat;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
