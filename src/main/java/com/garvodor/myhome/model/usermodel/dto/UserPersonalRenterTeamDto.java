/*
 * Describes a renter's team: a Long team id, several Integer flags and counts, a current room
 * string and a list of member entries, all set and read through plain getters and setters.
 */
package com.garvodor.myhome.model.usermodel.dto;

import java.util.List;

public class UserPersonalRenterTeamDto {
    /**
     * 组团id
     */
    private Long teamId;

    /**
     * isCreator, isHaveApply and isEnableRoom are Integer, not boolean, so they can hold null or
     * any int, and nothing here limits them.
     */
    private Integer isCreator;

    /**
     * 组团人数
     */
    private Integer num;

    private Integer isHaveApply;

    private Integer isEnableRoom;

    private String currentRoom;

    /**
     * 组员
     */
    private List<UserPersonalRenterMemberDto> memberDtos;

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public Integer getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(Integer isCreator) {
        this.isCreator = isCreator;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getIsHaveApply() {
        return isHaveApply;
    }

    public void setIsHaveApply(Integer isHaveApply) {
        this.isHaveApply = isHaveApply;
    }

    public Integer getIsEnableRoom() {
        return isEnableRoom;
    }

    public void setIsEnableRoom(Integer isEnableRoom) {
        this.isEnableRoom = isEnableRoom;
    }

    public String getCurrentRoom() {
        return currentRoom;
    }

    public void setCurrentRoom(String currentRoom) {
        this.currentRoom = currentRoom;
    }

    /**
     * Returns the stored member list, not a copy. num is a separate field and is not derived from
     * this list's size.
     */
    public List<UserPersonalRenterMemberDto> getMemberDtos() {
        return memberDtos;
    }

    public void setMemberDtos(List<UserPersonalRenterMemberDto> memberDtos) {
        this.memberDtos = memberDtos;
    }
}
