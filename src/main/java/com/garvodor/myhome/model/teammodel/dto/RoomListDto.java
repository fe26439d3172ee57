/*
 * Wraps one TeamRoom with a member logo string. Both fields start null and are set and read
 * directly, with no checks.
 */
package com.garvodor.myhome.model.teammodel.dto;

import com.garvodor.myhome.model.teammodel.TeamRoom;

public class RoomListDto {
    private TeamRoom room;
    private String memberLogo;

    public TeamRoom getRoom() {
        return room;
    }

    public void setRoom(TeamRoom room) {
        this.room = room;
    }

    public String getMemberLogo() {
        return memberLogo;
    }

    public void setMemberLogo(String memberLogo) {
        this.memberLogo = memberLogo;
    }
}
