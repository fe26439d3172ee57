/*
 * Pairs one HouseRoom with a free-text space value. Because it is Serializable, HouseDto, which
 * holds a list of these, can be serialized as a whole.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.HouseRoom;

import java.io.Serializable;

public class HouseRoomDto implements Serializable {
    private HouseRoom houseRoom;
    /**
     * This is kept as a String, not a number, so no unit or range is enforced.
     */
    private String space;

    public HouseRoom getHouseRoom() {
        return houseRoom;
    }

    public void setHouseRoom(HouseRoom houseRoom) {
        this.houseRoom = houseRoom;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }
}
