/*
 * Links one facility, by configId, to a record with its own id, plus an isDel byte flag. It is
 * Serializable and has no logic, and all three fields start null.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

import java.io.Serializable;

public class NewHouseConfigVo implements Serializable {
    private Long id; // 主键
    private Long configId;
    private Byte isDel;

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDel(Byte isDel) {
        this.isDel = isDel;
    }

    public Long getId() {
        return id;
    }

    public Long getConfigId() {
        return configId;
    }

    public Byte getIsDel() {
        return isDel;
    }
}
