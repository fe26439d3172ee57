/*
 * Describes one room of a listing: its own record id and an isDel byte flag, on top of the space
 * id, rent, area and orientation. It is Serializable and is the parent of MyNewHouseRoomVo, which
 * adds an isNew flag. All fields start null.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

import java.io.Serializable;
import java.math.BigDecimal;

public class NewHouseRoomVo implements Serializable {

    /**
     * Identifies this room record, separately from spaceId.
     */
    private Long id; // 主键

    private Long spaceId;

    private BigDecimal rental;//租金

    private Double area; // 面积

    private String orientation; // 朝向

    private Byte isDel;

    public void setArea(Double area) {
        this.area = area;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDel(Byte isDel) {
        this.isDel = isDel;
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

    public Long getId() {
        return id;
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

    public Byte getIsDel() {
        return isDel;
    }
}
