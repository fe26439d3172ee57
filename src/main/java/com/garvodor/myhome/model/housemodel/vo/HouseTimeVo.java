package com.garvodor.myhome.model.housemodel.vo;

/**
 * A weekday and the times of it a house being published can be viewed ("," separated).
 */
public class HouseTimeVo {
    private Integer day;
    private String time;

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
