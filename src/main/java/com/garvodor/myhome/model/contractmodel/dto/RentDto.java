/*
 * Pairs a renter's Integer rent status with a list of ContractAlbum entries. Both fields start
 * null, and the getter hands back the same list the setter stored, so changes to that list show
 * through here.
 */
package com.garvodor.myhome.model.contractmodel.dto;

import com.garvodor.myhome.model.contractmodel.ContractAlbum;

import java.util.List;

/**
 * 功能描述:租客打卡相册
 */
public class RentDto {

    private Integer rentStatus;

    private List<ContractAlbum> albums;

    public Integer getRentStatus() {
        return rentStatus;
    }

    public void setRentStatus(Integer rentStatus) {
        this.rentStatus = rentStatus;
    }

    public List<ContractAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(List<ContractAlbum> albums) {
        this.albums = albums;
    }
}
