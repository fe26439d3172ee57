/*
 * Holds one photo entry of a house edit as a plain mutable bean; each getter returns exactly what
 * its setter last stored, and nothing is validated.
 */
package com.garvodor.myhome.model.housemodel.vo.newHouse;

import java.io.Serializable;

/**
 * A photo of a house being edited: a new one (id null) or an existing one kept or deleted (isDel 1).
 */
public class NewHouseAlbumVo implements Serializable {
    /**
     * Boxed Long, so an unset id stays null rather than 0, which is what lets a null id stand
     * apart from any real id.
     */
    private Long id;
    private String key;
    private Long typeId;
    /**
     * Byte rather than byte, so null, 0 and 1 are three distinct values; unboxing a null isDel
     * throws NullPointerException, so code reading it must handle null first.
     */
    private Byte isDel;
    private String type;
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Byte getIsDel() {
        return isDel;
    }

    public void setIsDel(Byte isDel) {
        this.isDel = isDel;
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
