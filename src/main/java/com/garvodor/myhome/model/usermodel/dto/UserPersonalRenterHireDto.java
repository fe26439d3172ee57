/*
 * Holds the renter's hire for the personal page: its id, rent way, address, labels, description
 * text, view count and creation time, all as plain properties.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.util.Date;

/**
 * The renter's latest hire, for the personal page.
 */
public class UserPersonalRenterHireDto {
    private Long hireId;
    private Integer rentWay;
    private String address;
    /**
     * labels is a single String; any splitting into separate labels happens outside this class.
     */
    private String labels;
    private String content;
    private Integer views;
    /**
     * The getter returns the stored mutable Date itself, so a caller that changes it also changes
     * this record's time.
     */
    private Date createTime;

    public Long getHireId() {
        return hireId;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
