/*
 * Carries a flattened summary of one contract in a single mutable bean. It combines contract,
 * person, room and rental figures with an attached Voucher. Each field has a plain getter and
 * setter with no checks, and each starts as null. Rental amounts are BigDecimal and area is a
 * Double, the same types ContractRenter uses for those values.
 */
package com.garvodor.myhome.model.contractmodel.dto;

import com.garvodor.myhome.model.usermodel.Voucher;

import java.math.BigDecimal;

public class ContractSmallDto {

    private Long contractId;

    /**
     * ownerState and renterState are two independent Integer codes; setting one never changes the
     * other, and neither is bounded here.
     */
    private Integer ownerState;

    private Integer renterState;

    private String name;

    private String logo;

    private Integer sex;

    private Integer duration;

    /**
     * rentalMin and rentalMax are stored independently, so nothing stops rentalMin from exceeding
     * rentalMax; callers that rely on an ordered range must check it themselves.
     */
    private BigDecimal rentalMin;

    private BigDecimal rentalMax;

    /**
     * Same name and BigDecimal type as the rentalAll field of ContractRenter, so the value can be
     * copied across directly, though nothing here ties it to rentalMin, rentalMax or duration.
     */
    private BigDecimal rentalAll;

    private String roomName;

    private String houseImgUrl;

    private String community;

    /**
     * The three room counts are separate nullable Integers, so any text built from them needs a
     * null check on each before unboxing or formatting.
     */
    private Integer roomCount;

    private Integer hallCount;

    private Integer toiletCount;

    private Double area;

    /**
     * pay is an Integer, unlike the BigDecimal amounts, so it cannot hold a fractional value the
     * way those fields can.
     */
    private Integer pay;

    /**
     * butlerId and houseId are bare ids; loading the related records needs a separate lookup.
     */
    private Long butlerId;

    private Long houseId;

    private Integer rentWay;

    /**
     * A voucher picked for this contract in the list (the old contract list pages).
     */
    private Voucher voucher;

    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public Integer getOwnerState() {
        return ownerState;
    }

    public void setOwnerState(Integer ownerState) {
        this.ownerState = ownerState;
    }

    public Integer getRenterState() {
        return renterState;
    }

    public void setRenterState(Integer renterState) {
        this.renterState = renterState;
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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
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

    public BigDecimal getRentalAll() {
        return rentalAll;
    }

    public void setRentalAll(BigDecimal rentalAll) {
        this.rentalAll = rentalAll;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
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

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Integer getPay() {
        return pay;
    }

    public void setPay(Integer pay) {
        this.pay = pay;
    }

    public Long getButlerId() {
        return butlerId;
    }

    public void setButlerId(Long butlerId) {
        this.butlerId = butlerId;
    }

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    /**
     * Returns the Voucher reference itself, so changes a caller makes to it also show in this DTO.
     */
    public Voucher getVoucher() {
        return voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }
}
