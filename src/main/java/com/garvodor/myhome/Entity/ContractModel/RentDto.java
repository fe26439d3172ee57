/*
 * Plain holder pairing a rent status number with a list of contract albums.
 */
package com.garvodor.myhome.Entity.ContractModel;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Setter
@Getter
public class RentDto {
    private Integer rentStatus;
    private List<ContractAlbum> albums;
}
