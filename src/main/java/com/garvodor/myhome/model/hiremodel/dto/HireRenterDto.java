/*
 * Summarises one hire posting with its state, rent way, address, rentalMax, labels, member logos,
 * member count and stickTime, without the poster name and logo that HireCommonDto carries. Every
 * getter and setter is a plain field access, and all fields start null.
 */
package com.garvodor.myhome.model.hiremodel.dto;

import java.util.Date;
import java.util.List;

public class HireRenterDto {

    private Long hireId;

    /**
     * state is an unbounded Integer code; the class defines no values for it.
     */
    private Integer state;

    private Integer rentWay;

    private String address;

    private Integer rentalMax;

    private String labels;

    private List<String> memberLogos;

    /**
     * memberNum is separate from memberLogos, so nothing keeps it equal to memberLogos.size(); a
     * caller that sets one must set the other to match.
     */
    private Integer memberNum;

    private Date stickTime;

    public Long getHireId() {
        return hireId;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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

    public Integer getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(Integer rentalMax) {
        this.rentalMax = rentalMax;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public List<String> getMemberLogos() {
        return memberLogos;
    }

    public void setMemberLogos(List<String> memberLogos) {
        this.memberLogos = memberLogos;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public Date getStickTime() {
        return stickTime;
    }

    public void setStickTime(Date stickTime) {
        this.stickTime = stickTime;
    }
}
