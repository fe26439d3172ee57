/*
 * Adds one boolean flag, isNew, to the room fields inherited from NewHouseRoomVo. The flag starts
 * false.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

import java.io.Serializable;

public class MyNewHouseRoomVo extends NewHouseRoomVo implements Serializable {
    private boolean isNew;

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNew() {
        return isNew;
    }
}
