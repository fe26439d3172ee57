package com.garvodor.myhome.model.teammodel;

/**
 * A reply to a team discussion message.
 */
public class TeamDiscussReply {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
