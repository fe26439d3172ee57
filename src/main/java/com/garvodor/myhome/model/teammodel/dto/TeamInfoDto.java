/*
 * Pairs a Team object with the id and rent way of its hire.
 */
package com.garvodor.myhome.model.teammodel.dto;

import com.garvodor.myhome.model.teammodel.Team;

/**
 * A team and the hire it was formed on.
 */
public class TeamInfoDto {
    /**
     * Held by reference and may be null, so read the leader's id as getTeam().getUserId() only
     * after a null check.
     */
    private Team team;
    private Long hireId;
    private Integer rentWay;

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Long getHireId() {
        return hireId;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }
}
