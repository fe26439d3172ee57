package com.garvodor.myhome.model.city;

import java.io.Serializable;

/**
 * A city the user can switch to: its name and the centre coordinates used to search near it.
 */
public class City implements Serializable {
    private String name;
    private Double longitude;
    private Double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
