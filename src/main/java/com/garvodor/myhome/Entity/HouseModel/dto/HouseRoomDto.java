/*
 * Pairs one house room with a text description of its space, with Lombok getters and setters.
 */
package com.garvodor.myhome.Entity.HouseModel.dto;

import com.garvodor.myhome.Entity.HouseModel.HouseRoom;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class HouseRoomDto implements Serializable {
    private HouseRoom houseRoom;
    private String space;//房间信息
}
