/*
 * Describes one renter appointment for display. It holds ids for the appointment, renter and
 * house, house image and community strings, a rent way code, a BigDecimal rent range, a start and
 * end Date, a state and a reject text. Values go in and out unchanged through getters and setters.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.math.BigDecimal;
import java.util.Date;

public class UserPersonalRenterAppointDto {

    /**
     * 预约id
     */
    private Long appointId;

    /**
     * 预约租客id
     */
    private Long appointRenterId;

    private Long houseId;

    private String houseImgUrl;

    private String community;

    private Integer rentWay;

    /**
     * Nothing here checks that rentalMin is at most rentalMax. Compare them with compareTo, since
     * equals also compares scale, so 2000 and 2000.00 differ under equals.
     */
    private BigDecimal rentalMin;

    private BigDecimal rentalMax;

    /**
     * Dates are held by reference: the setters keep the caller's instances and the getters return
     * them. No check orders appointStart before appointEnd.
     */
    private Date appointStart;

    private Date appointEnd;

    private Integer state;

    /**
     * 不通过理由
     */
    private String rejectInfo;


    public Long getAppointId() {
        return appointId;
    }

    public void setAppointId(Long appointId) {
        this.appointId = appointId;
    }

    public Long getAppointRenterId() {
        return appointRenterId;
    }

    public void setAppointRenterId(Long appointRenterId) {
        this.appointRenterId = appointRenterId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Returns null when no reason was set; the class does not tie this text to any state value.
     */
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

    public BigDecimal getRentalMin() {
        return rentalMin;
    }

    public void setRentalMin(BigDecimal rentalMin) {
        this.rentalMin = rentalMin;
    }

    public BigDecimal getRentalMax() {
        return rentalMax;
    }

    public void setRentalMax(BigDecimal rentalMax) {
        this.rentalMax = rentalMax;
    }

    public Date getAppointStart() {
        return appointStart;
    }

    public void setAppointStart(Date appointStart) {
        this.appointStart = appointStart;
    }

    public Date getAppointEnd() {
        return appointEnd;
    }

    public void setAppointEnd(Date appointEnd) {
        this.appointEnd = appointEnd;
    }
}
