package com.garvodor.myhome.model.teammodel.dto;

import com.garvodor.myhome.model.teammodel.TeamDiscussReply;

/**
 * A reply in a team discussion with the name of the member who wrote it.
 */
public class DiscussReplyListDto {
    private TeamDiscussReply reply;
    private String memberName;

    public TeamDiscussReply getReply() {
        return reply;
    }

    public void setReply(TeamDiscussReply reply) {
        this.reply = reply;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
