/*
 * Holds a contract with its renter and owner names and codes, plus an unchecked role number.
 */
package com.garvodor.myhome.model.contractmodel;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PactDto {//合同双方的姓名与编码
    private Contract contract;
    private Integer role;//角色
    private String renterName;
    private String renterCode;
    private String ownerName;
    private String ownerCode;
}
