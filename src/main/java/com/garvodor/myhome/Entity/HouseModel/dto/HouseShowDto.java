/*
 * Flat view of a house listing for display, not Serializable. It holds the address, layout counts,
 * rent type, rent values, payment and newness codes, the owner's name, avatar, verification state
 * and credit score, a time, the interest count, labels, photos and rooms.
 */
package com.garvodor.myhome.Entity.HouseModel.dto;

import com.garvodor.myhome.Entity.AppModel.Dictionary;
import com.garvodor.myhome.Entity.HouseModel.HouseAlbum;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates only accessors, and no constructor is declared, so every field, the lists
 * included, starts null.
 */
@Getter
@Setter
public class HouseShowDto {
    private Long houseId;//房屋Id
    private String community;
    private String room;
    private Double area;
    private Integer roomCount;//房间数
    private Integer hallCount;//客厅
    private Integer toiletCount;//卫生间
    private Byte rentWay;//出租类型
    private BigDecimal rental;//租金
    private BigDecimal rentalMax;//租金
    private Integer pay;//付款方式
    private Integer isNew;//是否最新
    private String name;
    private String logo;//头像
    private Integer authState;//认证状态
    private Integer credential;//信用值
    private Date time;
    private Integer interests;//意向人数
    private List<Dictionary> labels;
    private List<HouseAlbum> houseAlbums;
    private List<HouseRoomDto> houseRoomDtos;
}
