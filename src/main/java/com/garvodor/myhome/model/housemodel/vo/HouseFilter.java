/*
 * Holds house search criteria as four nullable fields, written and read only through plain setters
 * and getters that add no checks or defaults.
 */
package com.garvodor.myhome.model.housemodel.vo;

public class HouseFilter {
    /**
     * 出租方式
     */
    private Integer rentWay;

    /**
     * 户型
     */
    private Integer[] houseType;

    /**
     * 租金
     */
    private Integer rental;

    /**
     * 面积
     */
    private Integer area;


    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    /**
     * Returns the array the setter stored, not a copy, so a change to one of its elements is seen
     * by every holder of this filter.
     */
    public Integer[] getHouseType() {
        return houseType;
    }

    public void setHouseType(Integer[] houseType) {
        this.houseType = houseType;
    }

    public Integer getRental() {
        return rental;
    }

    public void setRental(Integer rental) {
        this.rental = rental;
    }

    public Integer getArea() {
        return area;
    }

    public void setArea(Integer area) {
        this.area = area;
    }
}
