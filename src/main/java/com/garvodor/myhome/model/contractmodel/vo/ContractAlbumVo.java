/*
 * Holds three independent String fields set one by one without checks, so any of them may be null
 * or empty, and readers should test each before using it as a path.
 */
package com.garvodor.myhome.model.contractmodel.vo;

/**
 * 功能描述:确认水电但凭证相册
 */
public class ContractAlbumVo {

    //水费凭证地址
    private String waterName;
    //电费凭证地址
    private String electricName;
    //钥匙签收确认凭证地址
    private String keyName;

    public String getWaterName() {
        return waterName;
    }

    public void setWaterName(String waterName) {
        this.waterName = waterName;
    }

    public String getElectricName() {
        return electricName;
    }

    public void setElectricName(String electricName) {
        this.electricName = electricName;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
