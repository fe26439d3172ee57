package com.garvodor.myhome.model.housemodel.dto;

import com.garvodor.myhome.model.housemodel.HouseAlbum;
import lombok.Getter;
import lombok.Setter;

/**
 * Pairs an album with its type name; not Serializable, unlike HouseDto.
 */
@Getter
@Setter
public class HouseAlbumDto {
    private HouseAlbum houseAlbum;
    private String typeName;

}
