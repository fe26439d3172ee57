/*
 * Carries binding request values, all as strings; rentWay holds 0, 1 or 2 as text.
 */
package com.garvodor.myhome.model.appmodel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class BindData {

    private String inviteCode;
    private String houseId;
    //0 月租 1季租 2年租
    private String rentWay;
    private String hireId;
}
