package com.garvodor.myhome.model.housemodel.dto.community;

import java.util.List;

/**
 * Communities found by a search, with the total count of houses found.
 */
public class CommunitySearchDto {
    private Integer total;
    private List<CommunityListDto> communities;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<CommunityListDto> getCommunities() {
        return communities;
    }

    public void setCommunities(List<CommunityListDto> communities) {
        this.communities = communities;
    }
}
