/*
 * Holds the values of one contract: three Long ids, a start and an end Date, an Integer duration
 * and two Strings. Each is written and read through a plain accessor with no validation.
 */
package com.garvodor.myhome.model.contractmodel.vo;

import java.util.Date;

public class ContractVo {
    private Long houseId;
    private Long houseRoomId;
    private Long ownerId;
    /**
     * Dates are kept by reference: the setter stores the caller's object and the getter hands back
     * that same object.
     */
    private Date startDay;
    private Date endDay;
    /**
     * Nothing ties duration to startDay and endDay; each is set separately, so the three can
     * disagree unless the caller keeps them in step.
     */
    private Integer duration;
    private String urgentName;
    private String urgentPhone;
    public void setDuration(Integer duration){
        this.duration=duration;
    }
    public void setEndDay(Date endDay){
        this.endDay=endDay;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setHouseRoomId(Long houseRoomId) {
        this.houseRoomId = houseRoomId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setStartDay(Date startDay) {
        this.startDay = startDay;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }

    public void setUrgentPhone(String urgentPhone) {
        this.urgentPhone = urgentPhone;
    }

    public Long getHouseId() {
        return houseId;
    }

    public Long getHouseRoomId() {
        return houseRoomId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Date getStartDay() {
        return startDay;
    }

    public Date getEndDay() {
        return endDay;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public String getUrgentPhone() {
        return urgentPhone;
    }
}
