/*
 * Wraps one Community with values worked out for a list row: its distance, the number on sale, a
 * traffic description and an address. All fields start null and are set only through the setters.
 */
package com.garvodor.myhome.model.housemodel.dto.community;

import com.garvodor.myhome.model.housemodel.Community;

public class CommunityListDto {
    private Community community;
    //距离：最近小区显示
    private Double distance;
    //在售小区显示数量
    private Integer saleNum;
    //交通信息
    private String trafficInfo;
    //地址
    private String addr;

    public Community getCommunity() {
        return community;
    }

    public void setCommunity(Community community) {
        this.community = community;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(Integer saleNum) {
        this.saleNum = saleNum;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
