/*
 * Holds the four criteria of a house search: rent way, house types, rent and area. The constructor
 * sets the three scalar criteria to zero, so their getters do not return null on a new filter.
 * houseType stays null until it is set.
 */
package com.garvodor.myhome.Entity.HouseModel.vo;

import java.util.Arrays;

/*
* House Filter: rental, area, houseType, rentWay
* */
public class HouseFilter {
    private Integer rentWay;

    private Integer[] houseType;

    private Integer rental;

    private Integer area; // 面积
    public HouseFilter() {
        this.rentWay=0;
        this.rental =0;
        this.area = 0;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public void setHouseType(Integer[] houseType) {
        this.houseType = houseType;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public void setRental(Integer rental) {
        this.rental = rental;
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints "null" while houseType is unset, and "[1, 3]" for an array
        // holding 1 and 3.
        return "HouseFilter(rentWay=" + this.getRentWay() + ", houseType=" + Arrays.deepToString(this.getHouseType()) + ", rental=" + this.getRental() + ", area=" + this.getArea() + ")";
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public Integer[] getHouseType() {
        return houseType;
    }

    public Integer getRental() {
        return rental;
    }

    public Integer getArea() {
        return area;
    }
}
