/*
 * Adds orientation, area and rent to ConfigSectionDto's configs, attribute and name.
 */
package com.garvodor.myhome.model.housemodel.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;

@Getter
@Setter
@ToString
public class PartConfigSectionDto extends ConfigSectionDto implements Serializable {
    private String orientation;//朝向
    /**
     * Area and rent start at zero, not null.
     */
    private Double area = 0.0;//面积
    private BigDecimal rental = BigDecimal.valueOf(0.0);//租金
}
