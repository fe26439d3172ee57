/*
 * Flattens one team application for a list row: the application and user ids plus the applicant's
 * name, logo, address, rental range and state, all set and read through plain accessors.
 */
package com.garvodor.myhome.model.teammodel.dto;

/**
 * An application to join a team, as the applicant list shows it.
 */
public class ApplyDto {
    /**
     * applyId names the application while userId names the applicant; they are separate ids and
     * must not be swapped.
     */
    private Long applyId;
    private Long userId;
    private String name;
    private String logo;
    private String address;
    /**
     * Kept as one String rather than two numbers, so no arithmetic or range check is possible on
     * it here.
     */
    private String rentalRange;
    /**
     * Boxed Integer; unboxing a null state throws NullPointerException, so check for null before
     * comparing it to a code.
     */
    private Integer state;

    public Long getApplyId() {
        return applyId;
    }

    public void setApplyId(Long applyId) {
        this.applyId = applyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRentalRange() {
        return rentalRange;
    }

    public void setRentalRange(String rentalRange) {
        this.rentalRange = rentalRange;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
