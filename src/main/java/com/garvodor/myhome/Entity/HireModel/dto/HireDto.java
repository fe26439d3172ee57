/*
 * Bundles a Hire object with three Strings for room, renterName and renterLogo; each field is set
 * through its own setter and read back unchanged, and no call order is required.
 */
package com.garvodor.myhome.Entity.HireModel.dto;

import com.garvodor.myhome.Entity.HireModel.Hire;
import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;

/**
 * Lombok's FieldDefaults makes every field below private even though none of them declares it.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
public class HireDto {
    Hire hire;
    String room;
    String renterName;
    String renterLogo;

    public void setHire(Hire hire) {
        this.hire = hire;
    }

    public void setRenterLogo(String renterLogo) {
        this.renterLogo = renterLogo;
    }

    public void setRenterName(String renterName) {
        this.renterName = renterName;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Hire getHire() {
        return hire;
    }

    public String getRoom() {
        return room;
    }

    public String getRenterName() {
        return renterName;
    }

    public String getRenterLogo() {
        return renterLogo;
    }
}
