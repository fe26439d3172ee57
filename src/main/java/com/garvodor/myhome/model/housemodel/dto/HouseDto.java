/*
 * Bundles one House with the extra data a detail view shows beside it: the appointment and
 * collection counts, the viewer's collect flag, the shop logo and name, two contact phones,
 * configuration sections, album sections, labels, appointment times and room entries. It is a
 * plain holder with no validation or defaults, so every field stays null until its setter runs and
 * each getter may return null. It implements Serializable, so Java serialization of a whole
 * instance succeeds only if every House, HouseTime, ConfigSectionDto, HouseAlbumSection and
 * HouseRoomDto placed in it is serializable too.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.House;
import com.garvodor.myhome.model.housemodel.HouseTime;

import java.io.Serializable;
import java.util.List;

public class HouseDto implements Serializable {
    private House house;
    /**
     * The counts are boxed Integers, so an unset count is null rather than 0, and unboxing it into
     * an int throws a NullPointerException.
     */
    private Integer appointNum;//预定意向人数
    private Integer collectNum;
    /**
     * An Integer code is used rather than a boolean, so there are three states: 0, 1, and null
     * when the flag was never filled.
     */
    private Integer isCollect;//0不是，1收藏了
    private String logoUrl;
    private String nickName;//店铺名
    private String butlerPhone;//管家电话
    private String ownerPhone;//房东电话
    /**
     * Each list getter returns the stored list itself, so adding to or removing from the returned
     * list changes this object's contents.
     */
    private List<ConfigSectionDto> sectionDtos;//底部配置
    private List<HouseAlbumSection> houseAlbumSections;//相册的各个部分
    /**
     * These labels are plain strings, while HouseShowDto carries its labels as Dictionary entries.
     */
    private List<String> labels;
    //预约时间列表
    private List<HouseTime> houseTimes;
    /**
     * Each entry wraps a HouseRoom together with its space text (see HouseRoomDto).
     */
    private List<HouseRoomDto> houseRoomDtos;

    public House getHouse() {
        return house;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getButlerPhone() {
        return butlerPhone;
    }

    public void setButlerPhone(String butlerPhone) {
        this.butlerPhone = butlerPhone;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public List<ConfigSectionDto> getSectionDtos() {
        return sectionDtos;
    }

    public void setSectionDtos(List<ConfigSectionDto> sectionDtos) {
        this.sectionDtos = sectionDtos;
    }

    public List<HouseAlbumSection> getHouseAlbumSections() {
        return houseAlbumSections;
    }

    public void setHouseAlbumSections(List<HouseAlbumSection> houseAlbumSections) {
        this.houseAlbumSections = houseAlbumSections;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<HouseTime> getHouseTimes() {
        return houseTimes;
    }

    public void setHouseTimes(List<HouseTime> houseTimes) {
        this.houseTimes = houseTimes;
    }

    public List<HouseRoomDto> getHouseRoomDtos() {
        return houseRoomDtos;
    }

    public void setHouseRoomDtos(List<HouseRoomDto> houseRoomDtos) {
        this.houseRoomDtos = houseRoomDtos;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public Integer getAppointNum() {
        return appointNum;
    }

    public void setAppointNum(Integer appointNum) {
        this.appointNum = appointNum;
    }
}
