/*
 * Holds one row of money, room and status data that links a contract to a renter, as a mutable
 * bean with a no-argument constructor and one getter and setter per field. Every field is a
 * reference type, so any of them can be null until a caller sets it, and no setter checks or
 * converts its argument. The class keeps no relation between its amounts. Paid and owed pairs, the
 * monthly and total rentals and the turn count sit side by side and are never derived from one
 * another here, so whoever fills the object must keep them consistent.
 */
package com.garvodor.myhome.model.contractmodel;

import java.math.BigDecimal;
import java.util.Date;

public class ContractRenter {

    /**
     * Primary key of this row; it stays null on a new object until a caller assigns it.
     */
    private Long id;

    /**
     * contractId and renterId are bare ids rather than object references, so reading the contract
     * or the renter itself needs a separate lookup by these values.
     */
    private Long contractId;

    private Long renterId;

    /**
     * Amounts use BigDecimal to avoid binary rounding; compare them with compareTo, because equals
     * also weighs scale and treats 100.0 and 100.00 as different.
     */
    private BigDecimal rentalOrigin;

    private BigDecimal rentalMonth;

    private BigDecimal startMargin;

    /**
     * Each Paid field sits next to the amount it pairs with, but nothing here checks that the paid
     * value stays at or below that amount, or that either one is non-null.
     */
    private BigDecimal startMarginPaid;

    private BigDecimal margin;

    private BigDecimal marginPaid;

    private BigDecimal renterBrokerage;

    private BigDecimal renterBrokeragePaid;

    private BigDecimal payment;

    private BigDecimal paymentRequire;

    private BigDecimal penalty;

    private BigDecimal penaltyPaid;

    /**
     * Held as an Integer, so it can be null and needs a null check before unboxing; using it with
     * the BigDecimal fields also needs a conversion such as BigDecimal.valueOf.
     */
    private Integer turns;

    private BigDecimal rentalAll;

    private Long houseRoomId;

    private String space;

    /**
     * Area is a Double while the amounts are BigDecimal, so area values carry binary
     * floating-point rounding.
     */
    private Double area;

    private Long teamId;

    /**
     * isCreator, rentStatus and state are plain Integer codes; the class accepts any int or null
     * and defines no allowed values for them.
     */
    private Integer isCreator;

    private Integer rentStatus;

    private Integer state;

    private String urgentName;

    private String urgentPhone;

    private String urgentRelation;

    /**
     * The Date fields are mutable java.util.Date objects, and each getter returns the stored
     * instance itself, so changing a returned Date also changes this object.
     */
    private Date payTime;

    private Date createTime;

    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public Long getRenterId() {
        return renterId;
    }

    public void setRenterId(Long renterId) {
        this.renterId = renterId;
    }

    public BigDecimal getRentalOrigin() {
        return rentalOrigin;
    }

    public void setRentalOrigin(BigDecimal rentalOrigin) {
        this.rentalOrigin = rentalOrigin;
    }

    public BigDecimal getRentalMonth() {
        return rentalMonth;
    }

    public void setRentalMonth(BigDecimal rentalMonth) {
        this.rentalMonth = rentalMonth;
    }

    public BigDecimal getStartMargin() {
        return startMargin;
    }

    public void setStartMargin(BigDecimal startMargin) {
        this.startMargin = startMargin;
    }

    public BigDecimal getStartMarginPaid() {
        return startMarginPaid;
    }

    public void setStartMarginPaid(BigDecimal startMarginPaid) {
        this.startMarginPaid = startMarginPaid;
    }

    public BigDecimal getMargin() {
        return margin;
    }

    public void setMargin(BigDecimal margin) {
        this.margin = margin;
    }

    public BigDecimal getMarginPaid() {
        return marginPaid;
    }

    public void setMarginPaid(BigDecimal marginPaid) {
        this.marginPaid = marginPaid;
    }

    public BigDecimal getRenterBrokerage() {
        return renterBrokerage;
    }

    public void setRenterBrokerage(BigDecimal renterBrokerage) {
        this.renterBrokerage = renterBrokerage;
    }

    public BigDecimal getRenterBrokeragePaid() {
        return renterBrokeragePaid;
    }

    public void setRenterBrokeragePaid(BigDecimal renterBrokeragePaid) {
        this.renterBrokeragePaid = renterBrokeragePaid;
    }

    public BigDecimal getPayment() {
        return payment;
    }

    public void setPayment(BigDecimal payment) {
        this.payment = payment;
    }

    public BigDecimal getPaymentRequire() {
        return paymentRequire;
    }

    public void setPaymentRequire(BigDecimal paymentRequire) {
        this.paymentRequire = paymentRequire;
    }

    public BigDecimal getPenalty() {
        return penalty;
    }

    public void setPenalty(BigDecimal penalty) {
        this.penalty = penalty;
    }

    public BigDecimal getPenaltyPaid() {
        return penaltyPaid;
    }

    public void setPenaltyPaid(BigDecimal penaltyPaid) {
        this.penaltyPaid = penaltyPaid;
    }

    public Integer getTurns() {
        return turns;
    }

    public void setTurns(Integer turns) {
        this.turns = turns;
    }

    public BigDecimal getRentalAll() {
        return rentalAll;
    }

    public void setRentalAll(BigDecimal rentalAll) {
        this.rentalAll = rentalAll;
    }

    public Long getHouseRoomId() {
        return houseRoomId;
    }

    public void setHouseRoomId(Long houseRoomId) {
        this.houseRoomId = houseRoomId;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public Integer getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(Integer isCreator) {
        this.isCreator = isCreator;
    }

    public Integer getRentStatus() {
        return rentStatus;
    }

    public void setRentStatus(Integer rentStatus) {
        this.rentStatus = rentStatus;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }

    public String getUrgentPhone() {
        return urgentPhone;
    }

    public void setUrgentPhone(String urgentPhone) {
        this.urgentPhone = urgentPhone;
    }

    public String getUrgentRelation() {
        return urgentRelation;
    }

    public void setUrgentRelation(String urgentRelation) {
        this.urgentRelation = urgentRelation;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
