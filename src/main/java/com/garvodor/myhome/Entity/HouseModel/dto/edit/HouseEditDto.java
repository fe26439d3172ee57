/*
 * Bundles everything an edit view of one house needs: the House itself plus its facility configs,
 * facility sections, album entries, labels, visiting times and rooms. It has no logic. A caller
 * fills it through the setters in any order and reads it back through the getters. Every field is
 * null until its setter runs. Each setter stores the reference it is given, so a later change to a
 * passed-in list shows through the matching getter.
 */
package com.garvodor.myhome.Entity.HouseModel.dto.edit;

import com.garvodor.myhome.Entity.HouseModel.House;
import com.garvodor.myhome.Entity.HouseModel.HouseConfig;
import com.garvodor.myhome.Entity.HouseModel.HouseLabel;
import com.garvodor.myhome.Entity.HouseModel.HouseRoom;
import com.garvodor.myhome.Entity.HouseModel.HouseTime;
import com.garvodor.myhome.Entity.HouseModel.dto.ConfigSectionDto;
import com.garvodor.myhome.Entity.HouseModel.dto.HouseAlbumDto;

import java.util.List;

/*
* 房屋编辑所需的相关信息
* */
public class HouseEditDto {
    private House house;//传递基本变量
    private List<HouseConfig> houseConfigs;//传递设施信息
    private List<ConfigSectionDto> sectionDtos;//传递设施分区
    private List<HouseAlbumDto> houseAlbumDtos;//传递相册
    /**
     * Labels, visiting times and rooms are held as entity objects, like the facility configs
     * above. Sections and album entries are held as dto objects instead.
     */
    private List<HouseLabel> houseLabels;
    private List<HouseTime> houseTimes;
    private List<HouseRoom> houseRooms;

    /**
     * Only calls Object's constructor, so all seven fields start null.
     */
    public HouseEditDto() {
        super();
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public void setHouseAlbumDtos(List<HouseAlbumDto> houseAlbumDtos) {
        this.houseAlbumDtos = houseAlbumDtos;
    }

    public void setHouseConfigs(List<HouseConfig> houseConfigs) {
        this.houseConfigs = houseConfigs;
    }

    public void setHouseLabels(List<HouseLabel> houseLabels) {
        this.houseLabels = houseLabels;
    }

    public void setHouseRooms(List<HouseRoom> houseRooms) {
        this.houseRooms = houseRooms;
    }

    public void setHouseTimes(List<HouseTime> houseTimes) {
        this.houseTimes = houseTimes;
    }

    public void setSectionDtos(List<ConfigSectionDto> sectionDtos) {
        this.sectionDtos = sectionDtos;
    }

    public House getHouse() {
        return house;
    }

    public List<HouseConfig> getHouseConfigs() {
        return houseConfigs;
    }

    public List<ConfigSectionDto> getSectionDtos() {
        return sectionDtos;
    }

    public List<HouseAlbumDto> getHouseAlbumDtos() {
        return houseAlbumDtos;
    }

    public List<HouseLabel> getHouseLabels() {
        return houseLabels;
    }

    public List<HouseTime> getHouseTimes() {
        return houseTimes;
    }

    public List<HouseRoom> getHouseRooms() {
        return houseRooms;
    }
}
