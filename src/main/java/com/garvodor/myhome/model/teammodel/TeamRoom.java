package com.garvodor.myhome.model.teammodel;

/**
 * A room of the team's house and the member who chose it (0 when nobody has).
 */
public class TeamRoom {
    private Long id;
    private String roomName;
    private Long memberId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}
