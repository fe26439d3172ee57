/*
 * Carries one hire posting's summary as a mutable bean with plain getters and setters and no
 * validation, each field null until set. It combines the poster's name, logo and sex with the
 * posting's rent way, address, rentalMax, labels, member logos and stickTime. memberNum is stored
 * on its own and is not kept equal to memberLogos.size(), so the two can disagree if they are set
 * separately.
 */
package com.garvodor.myhome.model.hiremodel.dto;

import java.util.Date;
import java.util.List;

public class HireCommonDto {

    private Long hireId;

    private Integer rentWay;

    private Integer sex;

    private String renterName;

    private String renterLogo;

    private String address;

    /**
     * rentalMax is an Integer here while ContractSmallDto holds rentalMax as BigDecimal, so
     * copying between them needs an explicit conversion such as intValue or BigDecimal.valueOf.
     */
    private Integer rentalMax;

    /**
     * labels is a single String rather than a list; this class does no splitting of it.
     */
    private String labels;

    private List<String> memberLogos;

    private Integer memberNum;

    private Date stickTime;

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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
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

    /**
     * Returns the stored list itself, so adding to or removing from it changes this DTO.
     */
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
