/*
 * Describes one community: id, name, logo, city name, address, remark, coordinates and last update
 * time. It implements Serializable, so an instance can be passed whole as a Serializable extra in
 * an Intent or Bundle. CommunityInfoDto wraps it with an address and a traffic text.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;
import java.util.Date;

/**
 * A residential community (estate) with its location and description.
 */
public class Community implements Serializable {
    private Long id;
    private String name;
    private String logo;
    /**
     * The city as a plain name string, not a City object.
     */
    private String city;
    private String address;
    private String remark;
    /**
     * Longitude and latitude are boxed and may be null, so unbox them only after a null check.
     */
    private Double longitude;
    private Double latitude;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
