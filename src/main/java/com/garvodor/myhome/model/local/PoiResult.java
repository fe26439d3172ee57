/*
 * Holds one place from a location search, with its name, address text and coordinates, as a plain
 * mutable bean with no validation.
 */
package com.garvodor.myhome.model.local;

/**
 * A place found by a location search (district, subway station, company...).
 */
public class PoiResult {
    private String name;
    private String addressDetail;
    /**
     * Named longitude and latitude here, while LocalR and SearchResDto use lng and lat; code
     * copying between these classes must map the names by hand.
     */
    private Double longitude;
    private Double latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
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
