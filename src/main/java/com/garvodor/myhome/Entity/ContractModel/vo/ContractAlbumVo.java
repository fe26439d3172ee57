/*
 * Holds three String values, electricName, waterName and keyName, each written and read through
 * its own plain setter and getter with no checks, so any of them may be null.
 */
package com.garvodor.myhome.Entity.ContractModel.vo;

public class ContractAlbumVo {
    private String electricName;
    private String waterName;
    private String keyName;

    public void setElectricName(String electricName){
        this.electricName=electricName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setWaterName(String waterName) {
        this.waterName = waterName;
    }

    public String getWaterName() {
        return waterName;
    }

    public String getElectricName() {
        return electricName;
    }

    public String getKeyName() {
        return keyName;
    }
}
