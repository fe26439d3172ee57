/*
 * Holds one hire posting's summary: id, poster name, logo and sex, labels, content, rent way,
 * rentalMax, a collected mark and stickTime. It is a plain bean in which every field is nullable
 * and every setter stores its argument unchecked.
 */
package com.garvodor.myhome.model.hiremodel.dto;

import java.util.Date;

public class HireHomeDto {

    private Long hireId;

    private String renterName;

    private String renterLogo;

    private Integer sex;

    private String labels;

    private String content;

    private Integer rentWay;

    /**
     * rentalMax is an Integer, so it holds whole units only, unlike the BigDecimal amounts in the
     * contract models.
     */
    private Integer rentalMax;

    private Integer collected;

    /**
     * stickTime is a mutable java.util.Date shared with whoever set it; the getter returns that
     * same instance, so changing it changes this DTO.
     */
    private Date stickTime;

    public Long getHireId() {
        return hireId;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public String getRenterName() {
        return renterName;
    }

    public void setRenterName(String renterName) {
        this.renterName = renterName;
    }

    public String getRenterLogo() {
        return renterLogo;
    }

    public void setRenterLogo(String renterLogo) {
        this.renterLogo = renterLogo;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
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

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public Integer getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(Integer rentalMax) {
        this.rentalMax = rentalMax;
    }

    public Integer getCollected() {
        return collected;
    }

    public void setCollected(Integer collected) {
        this.collected = collected;
    }

    public Date getStickTime() {
        return stickTime;
    }

    public void setStickTime(Date stickTime) {
        this.stickTime = stickTime;
    }
}
