/*
 * Mutable contract record that links a house and room to renter, owner and operator ids. It holds
 * the rental, margin, brokerage, penalty and payment amounts, the term dates, a copy of the house
 * address details, an emergency contact and status fields. Lombok generates getters, setters and a
 * toString over every field.
 */
package com.garvodor.myhome.model.contractmodel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@Setter
@Getter
@ToString
public class Contract {
    private Long id;
    private Long houseId;
    private Long houseRoomId;
    private Long renterId;
    private Long ownerId;
    private Long operatorId;
    /**
     * Amounts are BigDecimal, so arithmetic needs its methods, and comparison should use compareTo
     * because equals also compares scale.
     */
    private BigDecimal rentalOrigin;
    private BigDecimal rentalMonth;
    private BigDecimal margin;
    private BigDecimal marginPaid;
    private BigDecimal renterBrokerage;
    private BigDecimal renterBrokeragePaid;
    private BigDecimal ownerBrokerage;
    private BigDecimal ownerBrokeragePaid;
    private BigDecimal penalty;
    private BigDecimal rentalAll;
    private BigDecimal payment;
    private BigDecimal paymentRequire;
    private Date startDay;
    private Date endDay;
    /**
     * Each new instance starts with state 0, while every other field stays null until it is set.
     */
    private Integer state = 0;
    private Integer duration;

    private String community;
    private String space;
    private String number;
    private String houseType;
    private Double area;
    private String addressDetail;

    private Integer pay;

    private String urgentName;
    private String urgentPhone;
    private String urgentRelation;

    /**
     * The boxed Byte and Integer flags stay null when unset rather than defaulting to zero.
     */
    private Byte isExpire;

    private Integer rentStatus;

    private Date createTime;
    private Date payTime;
    private Date confirmTime;
    private Date updateTime;
}
