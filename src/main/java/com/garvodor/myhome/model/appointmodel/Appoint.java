/*
 * Holds one viewing appointment between a renter and an owner for a house or room, with
 * hand-written getters and setters that store and return values unchanged. Lombok only adds
 * toString, which prints every field. Three fields start with values on construction: deposit at
 * zero and both timestamps at the current time, so a fresh object does not report them as null
 * until a setter replaces them. The rentWay codes here run from 0 for daily to 3 for yearly and
 * are kept as a Byte, while AppointDto keeps its own rentWay as an Integer.
 */
package com.garvodor.myhome.model.appointmodel;

import com.garvodor.myhome.utils.date.DateUtils;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @ClassName: Appoint
 * @Description: 预约看房
 */
@ToString
public class Appoint {

    //主键标识
    private Long id;
    //约看人姓名
    private String realName;
    //性别
    private Byte sex;
    //年龄
    private Integer age;
    //预约日期
    private Date appointTime;
    //约看人
    private Long renterId;
    //被约看人
    private Long ownerId;
    //房间号
    private Long houseRoomId;
    //房源id
    private Long houseId;
    //0日租  1月租  2季租 3年租
    private Byte rentWay;
    //整租金额
    private BigDecimal rental;
    //房间空间
    private String space;
    //平米
    private Double area;
    //是否转租
    private Byte isPos;
    //押金
    private BigDecimal deposit=new BigDecimal(0.00) ;
    //状态 1待处理  2已处理 3过期未处理
    private Integer state;

    /**
     * Set once from DateUtils.now() when the object is built, so an object built long before
     * saving carries its build time unless setCreateTime overrides it.
     */
    private Date createTime=DateUtils.now();
    private Date updateTime=DateUtils.now();
    /**
     * No setter compares this or appointEnd with the other or with appointTime, so keeping start
     * before end is up to the caller.
     */
    private Date appointStart;//预约开始时间
    private Date appointEnd;//预约结束时间

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAppointTime(Date appointTime) {
        this.appointTime = appointTime;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Accepts null, which replaces the zero default that getDeposit otherwise returns.
     */
    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setHouseRoomId(Long houseRoomId) {
        this.houseRoomId = houseRoomId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPos(Byte isPos) {
        this.isPos = isPos;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRentWay(Byte rentWay) {
        this.rentWay = rentWay;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }

    public void setRenterId(Long renterId) {
        this.renterId = renterId;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public Byte getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    public Date getAppointTime() {
        return appointTime;
    }

    public Long getRenterId() {
        return renterId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Long getHouseRoomId() {
        return houseRoomId;
    }

    public Long getHouseId() {
        return houseId;
    }

    public Byte getRentWay() {
        return rentWay;
    }

    public BigDecimal getRental() {
        return rental;
    }

    public String getSpace() {
        return space;
    }

    public Double getArea() {
        return area;
    }

    public Byte getIsPos() {
        return isPos;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference changes
     * this appointment too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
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
