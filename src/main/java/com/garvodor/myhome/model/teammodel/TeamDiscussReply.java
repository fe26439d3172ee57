package com.garvodor.myhome.model.teammodel;

import java.io.Serializable;

/**
 * A reply to a team discussion message.
 */
public class TeamDiscussReply implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
