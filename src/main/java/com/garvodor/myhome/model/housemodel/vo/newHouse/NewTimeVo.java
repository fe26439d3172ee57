/*
 * Holds a time string with two Integer flags, isDel and isNew. Unlike NewHouseTimeVo it has no
 * record id or day, and its flags are Integer rather than Byte. All fields start null.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

public class NewTimeVo {
    private Integer isDel;
    private Integer isNew; //是否是新的
    private String time;

    public void setIsDel(Integer isDel) {
        this.isDel = isDel;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public Integer getIsDel() {
        return isDel;
    }

    public String getTime() {
        return time;
    }
}
