/*
 * Describes one renter contract for display. It holds contract, renter and house ids, a state code
 * and reject text, house image and community strings, and a rent way code. It also holds room,
 * hall and toilet counts, a BigDecimal rental, and duration, pay and remainDays integers. Each
 * value is stored and returned unchanged by its getter and setter.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.math.BigDecimal;

public class UserPersonalRenterContractDto {

    /**
     * 合同id
     */
    private Long contractId;

    /**
     * 合同租客id
     */
    private Long contractRenterId;

    /**
     * state is a bare Integer, and the class does not link it to rejectInfo, so a reject text may
     * be present or absent whatever the state.
     */
    private Integer state;

    /**
     * 不通过理由
     */
    private String rejectInfo;

    private Long houseId;

    private String houseImgUrl;

    private String community;

    private Integer rentWay;

    /**
     * The three counts are separate Integer fields, each null until set, so code that adds or
     * formats them must handle any of them being null.
     */
    private Integer roomCount;

    private Integer hallCount;

    private Integer toiletCount;

    /**
     * BigDecimal rental keeps the scale it was given. When checking amounts, compareTo treats 1500
     * and 1500.00 as equal while equals does not.
     */
    private BigDecimal rental;

    private Integer duration;

    private Integer pay;

    /**
     * remainDays is stored, not computed from duration or any date here, so it changes only when
     * the setter is called again.
     */
    private Integer remainDays;


    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public Long getContractRenterId() {
        return contractRenterId;
    }

    public void setContractRenterId(Long contractRenterId) {
        this.contractRenterId = contractRenterId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getRejectInfo() {
        return rejectInfo;
    }

    public void setRejectInfo(String rejectInfo) {
        this.rejectInfo = rejectInfo;
    }

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public String getHouseImgUrl() {
        return houseImgUrl;
    }

    public void setHouseImgUrl(String houseImgUrl) {
        this.houseImgUrl = houseImgUrl;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public Integer getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
    }

    public Integer getHallCount() {
        return hallCount;
    }

    public void setHallCount(Integer hallCount) {
        this.hallCount = hallCount;
    }

    public Integer getToiletCount() {
        return toiletCount;
    }

    public void setToiletCount(Integer toiletCount) {
        this.toiletCount = toiletCount;
    }

    public BigDecimal getRental() {
        return rental;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getPay() {
        return pay;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    public Integer getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(Integer remainDays) {
        this.remainDays = remainDays;
    }
}
