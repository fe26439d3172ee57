/*
 * Groups HouseAlbum records under the name of their album type. It carries the name only, not the
 * typeId that each HouseAlbum holds.
 */
package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.HouseAlbum;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of a house filed under one album type.
 */
public class HouseAlbumSection implements Serializable {
    private String typeName;
    /**
     * May be null until set, so check it before iterating.
     */
    private List<HouseAlbum> houseAlbums;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<HouseAlbum> getHouseAlbums() {
        return houseAlbums;
    }

    public void setHouseAlbums(List<HouseAlbum> houseAlbums) {
        this.houseAlbums = houseAlbums;
    }
}
