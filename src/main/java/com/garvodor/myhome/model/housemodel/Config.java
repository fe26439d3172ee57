/*
 * Holds one configuration entry as a serializable bean: an id, the id of the space it belongs to,
 * a name, two logo URLs and creation and update times. Every setter returns the same instance, so
 * calls can be chained, for example new Config().setId(1L).setName(...), and toString builds its
 * text through the getters.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 房源配置
 */
public class Config implements Serializable {
    private Long id;
    private Long spaceId;                       //场景id
    private String name;
    /**
     * Both logo fields start as empty strings, so their getters return an empty string rather than
     * null unless a setter is given null.
     */
    private String logoUrlSelected = "";        //选中时的logo
    private String logoUrlUnSelected = "";      //未选中时的logo



    private Date createTime;
    private Date updateTime;

    /**
     * Stores the given Date reference itself, so later changes to that Date object show up here.
     */
    public Config setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Config setId(Long id) {
        this.id = id;
        return this;
    }

    public Config setLogoUrlSelected(String logoUrlSelected) {
        this.logoUrlSelected = logoUrlSelected;
        return this;
    }

    public Config setLogoUrlUnSelected(String logoUrlUnSelected) {
        this.logoUrlUnSelected = logoUrlUnSelected;
        return this;
    }

    public Config setName(String name) {
        this.name = name;
        return this;
    }

    public Config setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
        return this;
    }

    public Config setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * Null fields print as the text null, for example Config(id=null, ...).
     */
    @Override
    public String toString() {
        return "Config(" +
                "id=" + getId() +
                ", spaceId=" + getSpaceId() +
                ", name=" + getName() +
                ", logoUrlSelected=" + getLogoUrlSelected() +
                ", logoUrlUnSelected=" + getLogoUrlUnSelected() +
                ", createTime=" + getCreateTime() +
                ", updateTime=" + getUpdateTime() +
                ")";
    }

    public Long getId() {
        return id;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrlSelected() {
        return logoUrlSelected;
    }

    public String getLogoUrlUnSelected() {
        return logoUrlUnSelected;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
