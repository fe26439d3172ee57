/*
 * Holds one visiting-time entry of a listing: a record id, a day number, a free-text time string
 * and an isDel byte flag. Nothing checks the range of day or the format of time, and all fields
 * start null.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

public class NewHouseTimeVo {
    private Long id; // 主键
    private Integer day;
    private String time;
    private Byte isDel;

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDel(Byte isDel) {
        this.isDel = isDel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public Integer getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public Byte getIsDel() {
        return isDel;
    }
}
