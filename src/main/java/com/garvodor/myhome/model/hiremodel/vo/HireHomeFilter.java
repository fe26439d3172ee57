package com.garvodor.myhome.model.hiremodel.vo;

/**
 * The home page hire filter sent to the server as hireHomeFilterS; a null field means no limit.
 */
public class HireHomeFilter {
    private Integer rentWay;
    private String district;
    private Integer[] rentalRange;
    private Integer sex;

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Integer[] getRentalRange() {
        return rentalRange;
    }

    public void setRentalRange(Integer[] rentalRange) {
        this.rentalRange = rentalRange;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
}
