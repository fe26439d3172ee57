package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.HouseAlbum;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Pairs an album with its type name. Serializable, as the album screens pass it in a Bundle.
 */
@Getter
@Setter
public class HouseAlbumDto implements Serializable {
    private HouseAlbum houseAlbum;
    private String typeName;
    private String type;

}
