package com.garvodor.myhome.Entity.HouseModel.dto;

import com.garvodor.myhome.Entity.HouseModel.HouseAlbum;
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
