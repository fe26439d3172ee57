/*
 * Carries a house's edited state: the House, configs, flat album list, label names, appointment
 * times and rooms. Compared with HouseEditDto, it has no album sections and no label rows, so the
 * album travels only as the flat HouseAlbumDto list.
 */
package com.garvodor.myhome.model.housemodel.dto.edit;

import com.garvodor.myhome.model.housemodel.House;
import com.garvodor.myhome.model.housemodel.HouseConfig;
import com.garvodor.myhome.model.housemodel.HouseLabelName;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;

import java.util.List;

public class HouseUpdateDto {
    private House house;
    private List<HouseConfig> houseConfigs;
    /**
     * With no section list in this class, the order of this list is the only album arrangement it
     * can carry.
     */
    private List<HouseAlbumDto> houseAlbumDtos;//合集排列
    private List<HouseLabelName>  houseLabelNames;
    private List<HouseTime>  houseTimes;
    /**
     * These are plain HouseRoom entries, so no space text from HouseRoomDto is sent with them.
     */
    private List<HouseRoom> houseRooms;


    /**
     * The getters return the stored objects themselves, so changing a returned list changes what
     * this DTO holds.
     */
    public House getHouse() {
        return house;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public List<HouseConfig> getHouseConfigs() {
        return houseConfigs;
    }

    public void setHouseConfigs(List<HouseConfig> houseConfigs) {
        this.houseConfigs = houseConfigs;
    }

    public List<HouseAlbumDto> getHouseAlbumDtos() {
        return houseAlbumDtos;
    }

    public void setHouseAlbumDtos(List<HouseAlbumDto> houseAlbumDtos) {
        this.houseAlbumDtos = houseAlbumDtos;
    }

    public List<HouseLabelName> getHouseLabelNames() {
        return houseLabelNames;
    }

    public void setHouseLabelNames(List<HouseLabelName> houseLabelNames) {
        this.houseLabelNames = houseLabelNames;
    }

    public List<HouseTime> getHouseTimes() {
        return houseTimes;
    }

    public void setHouseTimes(List<HouseTime> houseTimes) {
        this.houseTimes = houseTimes;
    }

    public List<HouseRoom> getHouseRooms() {
        return houseRooms;
    }

    public void setHouseRooms(List<HouseRoom> houseRooms) {
        this.houseRooms = houseRooms;
    }
}
