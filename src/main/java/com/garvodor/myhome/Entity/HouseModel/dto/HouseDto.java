/*
 * Serializable holder that bundles one house with its interest count, equipment sections, photo
 * sections, labels, booking times and room entries.
 */
package com.garvodor.myhome.Entity.HouseModel.dto;

import com.garvodor.myhome.Entity.AppModel.Dictionary;
import com.garvodor.myhome.Entity.HouseModel.House;
import com.garvodor.myhome.Entity.HouseModel.HouseTime;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok adds a getter and setter per field; fields never set stay null.
 */
@Getter
@Setter
public class HouseDto  implements Serializable {
    private House house;//房屋详情
    private Integer appointNum;//预定意向人数
    private List<ConfigSectionDto> sectionDtos;//房间
    private List<HouseAlbumSection> houseAlbumSections;//房屋图片
    private List<Dictionary> labels;//标签列表
    private List<HouseTime> houseTimes;//预定时间
    private List<HouseRoomDto> houseRoomDtos;//房间列表
}
