package com.garvodor.myhome.model.housemodel.vo;

import java.io.Serializable;

/**
 * A weekday and the times of it a house being published can be viewed ("," separated).
 */
public class HouseTimeVo implements Serializable {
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
