/*
 * Serializable row that pairs a house id with a config id under its own id, with void setters,
 * getters and a toString over all three.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;

//房源配置
public class HouseConfig implements Serializable {


    private Long id;
    private Long houseId;
    private Long configId;

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Any unset id prints as null, for example HouseConfig(id=null, houseId=3, configId=7).
     */
    @Override
    public String toString() {
        return "HouseConfig(" +
                "id=" + getId() +
                ", houseId=" + getHouseId() +
                ", configId=" + getConfigId() +
                ")";
    }

    public Long getId() {
        return id;
    }

    public Long getHouseId() {
        return houseId;
    }

    public Long getConfigId() {
        return configId;
    }
}
