/*
 * Serializable bean for one room of a house: its id, space id, house id, rent, status sign, area
 * and orientation. Setters return void, getters return the stored values, and toString lists all
 * seven fields through the getters.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;
import java.math.BigDecimal;

//房源-房间
public class HouseRoom implements Serializable
{

    private Long id;
    private Long spaceId;   //空间id

    private Long houseId;
    /**
     * Rent is kept as BigDecimal so exact decimal amounts survive, while area uses Double.
     */
    private BigDecimal rental;
    /**
     * The status is a boxed Byte, so it holds -128 to 127 or null; unboxing a null into a byte
     * throws NullPointerException.
     */
    private Byte sign;                          //状态
    private Double area;                 //面积
    /**
     * Orientation is free text, and no value is checked when it is set.
     */
    private String orientation;


    public void setArea(Double area) {
        this.area = area;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }
    public void setSign(Byte sign) {
        this.sign = sign;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String toString() {
        return "HouseRoom(" +
                "id=" + getId() +
                ", spaceId=" + getSpaceId() +
                ", houseId=" + getHouseId() +
                ", rental=" + getRental() +
                ", sign=" + getSign() +
                ", area=" + getArea() +
                ", orientation=" + getOrientation() +
                ")";
    }

    public Long getId() {
        return id;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public Long getHouseId() {
        return houseId;
    }

    public BigDecimal getRental() {
        return rental;
    }

    public Byte getSign() {
        return sign;
    }

    public Double getArea() {
        return area;
    }

    public String getOrientation() {
        return orientation;
    }
}
