/*
 * Mutable appointment value object. Lombok accessors carry the person's name, age and sex, the
 * house and room ids, a position flag and three timestamps.
 */
package com.garvodor.myhome.model.appointmodel.vo;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;

@Setter
@Getter
public class AppointVo {
    private Integer age;

    private Date appointTime;

    private Long houseId;

    private Long houseRoomId;

    private Byte isPos;

    private String realName;

    private Byte sex;
    private Date appointStart;
    private Date appointEnd;
}
