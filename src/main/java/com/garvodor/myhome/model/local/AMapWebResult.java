/*
 * Holds a response with status, info, infocode, count and a list of GeoCode entries. The Lombok
 * setters return this, so calls can be chained.
 */
package com.garvodor.myhome.model.local;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@ToString
public class AMapWebResult {
    private Integer status;
    private String info;
    private Long infocode;
    private Integer count;
    private List<GeoCode> geocodes;
}
