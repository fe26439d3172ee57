/*
 * Gathers what an edit screen loads for one house: the House itself, its configs, its album as
 * sections and as a flat list, label names and label rows, appointment times and rooms. Compared
 * with HouseUpdateDto, it carries the same House, configs, label names, times, rooms and flat
 * album list, plus houseAlbumSections and houseLabels. It does not implement Serializable.
 */
package com.garvodor.myhome.model.housemodel.dto.edit;

import com.garvodor.myhome.model.housemodel.House;
import com.garvodor.myhome.model.housemodel.HouseConfig;
import com.garvodor.myhome.model.housemodel.HouseLabel;
import com.garvodor.myhome.model.housemodel.HouseLabelName;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumSection;

import java.util.List;

public class HouseEditDto {
    private House house;//房子信息
    private List<HouseConfig> houseConfigs;
    /**
     * The sectioned and the flat album lists are independent fields. Setting one does not update
     * the other, so whoever fills this object must keep the two consistent.
     */
    private List<HouseAlbumSection> houseAlbumSections;//合集排列
    /**
     * Label names and label rows are separate lists, and nothing here links or syncs them.
     */
    private List<HouseLabelName>  houseLabelNames;
    private List<HouseTime>  houseTimes;
    /**
     * These are plain HouseRoom objects, so unlike HouseRoomDto they carry no space text.
     */
    private List<HouseRoom> houseRooms;
    /**
     * The flat album list and the label rows (with their label ids) that HouseEditActivity reads.
     */
    private List<HouseAlbumDto> houseAlbumDtos;
    private List<HouseLabel> houseLabels;
    /**
     * Each getter hands back the stored reference, so callers share, rather than copy, the House
     * and every list.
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

    public List<HouseAlbumSection> getHouseAlbumSections() {
        return houseAlbumSections;
    }

    public void setHouseAlbumSections(List<HouseAlbumSection> houseAlbumSections) {
        this.houseAlbumSections = houseAlbumSections;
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

    public List<HouseAlbumDto> getHouseAlbumDtos() {
        return houseAlbumDtos;
    }

    public void setHouseAlbumDtos(List<HouseAlbumDto> houseAlbumDtos) {
        this.houseAlbumDtos = houseAlbumDtos;
    }

    public List<HouseLabel> getHouseLabels() {
        return houseLabels;
    }

    public void setHouseLabels(List<HouseLabel> houseLabels) {
        this.houseLabels = houseLabels;
    }
}
