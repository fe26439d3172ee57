/*
 * Holds one house photo record. It links to its house by houseId and to its album type by typeId,
 * and HouseAlbumSection groups these records under an album type name.
 */
package com.garvodor.myhome.model.housemodel;

import java.io.Serializable;
import java.util.Date;

/**
 * One photo of a house: the OSS key of the image and the album type it is filed under.
 */
public class HouseAlbum implements Serializable {
    /**
     * All ids are boxed and stay null until set.
     */
    private Long id;
    private Long houseId;
    /**
     * Refers to the album type; the type's name is carried by HouseAlbumSection, not here.
     */
    private Long typeId;
    private String url;
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getHouseId() {
        return houseId;
    }

    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
