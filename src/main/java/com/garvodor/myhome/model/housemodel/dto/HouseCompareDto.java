/*
 * Gathers one house's id, community, rent type, room list, area, payment code, equipment sections,
 * cover image URL and room, hall and toilet counts, with Lombok getters and setters.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.HouseRoom;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class HouseCompareDto {
    private Long houseId;//房屋Id
    private String community;
    private Byte rentWay;//出租类型

    private List<HouseRoom> houseRooms;
    private Double area;
    private Integer pay;
    private List<ConfigSectionDto> configSectionDtos;
    private String coverUrl;
    private Integer roomCount;
    private Integer hallCount;
    private Integer toiletCount;

}
