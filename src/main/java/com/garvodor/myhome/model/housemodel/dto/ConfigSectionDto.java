/*
 * Groups a named list of equipment configs with an integer attribute code; PartConfigSectionDto
 * extends it with orientation, area and rent.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.Config;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
public class ConfigSectionDto implements Serializable {
    private List<Config> configs;//设备
    private Integer attribute;//所属设备公用配套设备
    private String name;

}
