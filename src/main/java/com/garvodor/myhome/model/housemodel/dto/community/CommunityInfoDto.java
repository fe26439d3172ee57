/*
 * Wraps a Community with two extra strings, an address and a traffic text, so they come beside the
 * community rather than inside it.
 */
package com.garvodor.myhome.model.housemodel.dto.community;

import com.garvodor.myhome.model.housemodel.Community;

/**
 * A community with its address and traffic description, for the community page.
 */
public class CommunityInfoDto {
    private Community community;
    /**
     * Kept apart from the address field inside Community; nothing here keeps the two in step.
     */
    private String addr;
    private String trafficInfo;

    public Community getCommunity() {
        return community;
    }

    public void setCommunity(Community community) {
        this.community = community;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }
}
