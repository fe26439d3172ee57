/*
 * Holds an id, a stickNum count and an update time. It has chainable Lombok setters and a
 * generated toString.
 */
package com.garvodor.myhome.model.usermodel;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@ToString
public class RenterStick {
    private Long id;
    private Integer stickNum;
    private Date updateTime;

}
