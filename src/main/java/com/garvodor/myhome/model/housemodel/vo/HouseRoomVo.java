/*
 * Carries one room of a listing: the space it belongs to, its rent, its area and its orientation.
 * Rent is a BigDecimal, so amounts keep exact decimal places, while area is a Double. Nothing is
 * checked, and every field starts null.
 */
package com.garvodor.myhome.model.housemodel.vo;

import java.math.BigDecimal;

public class HouseRoomVo {
    private Long spaceId;
    private BigDecimal rental;//租金
    private Double area; // 面积
    private String orientation; // 朝向
    public HouseRoomVo() {
        super();
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setRental(BigDecimal rental) {
        this.rental = rental;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public BigDecimal getRental() {
        return rental;
    }

    public Double getArea() {
        return area;
    }

    public String getOrientation() {
        return orientation;
    }
}
