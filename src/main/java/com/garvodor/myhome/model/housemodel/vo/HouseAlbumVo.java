package com.garvodor.myhome.model.housemodel.vo;

import java.io.Serializable;

/**
 * A photo picked for a house being published: OSS key and album type.
 */
public class HouseAlbumVo implements Serializable {
    private String key;
    private Long typeId;
    private String type;
    /**
     * Local path of the picked photo, uploaded under key.
     */
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
