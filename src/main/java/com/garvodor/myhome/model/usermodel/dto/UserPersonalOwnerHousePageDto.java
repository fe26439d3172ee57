/*
 * Holds one page of owner house rows together with the overall element and page counts, as a plain
 * mutable bean.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.util.List;

/**
 * One page of the owner's houses with the page counts.
 */
public class UserPersonalOwnerHousePageDto {
    private Integer totalElements;
    private Integer totalPages;
    /**
     * The list is kept by reference and may be null; totalElements is stored separately and is not
     * computed from the list's size.
     */
    private List<UserPersonalOwnerHouseDto> ownerHouseDtos;

    public Integer getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(Integer totalElements) {
        this.totalElements = totalElements;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public List<UserPersonalOwnerHouseDto> getOwnerHouseDtos() {
        return ownerHouseDtos;
    }

    public void setOwnerHouseDtos(List<UserPersonalOwnerHouseDto> ownerHouseDtos) {
        this.ownerHouseDtos = ownerHouseDtos;
    }
}
