/*
 * Compact house summary holding the id, community, rent type, rent, room, hall and toilet counts,
 * area, a time and labels; unlike the section DTOs it is not Serializable.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.appmodel.Dictionary;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Getter
@Setter
public class HouseSearchDto {
    private Long houseId;//房屋Id
    private String community;
    private Byte rentWay;//出租类型

    private BigDecimal rental;//租金
    private Integer roomCount;//房间数

    private Integer hallCount;//客厅
    private Integer toiletCount;//卫生间
    private Double area;
    private Date upperTime;
    private List<Dictionary> labels;
}
