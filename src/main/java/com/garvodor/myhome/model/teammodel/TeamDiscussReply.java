package com.garvodor.myhome.model.teammodel;

import java.io.Serializable;

/**
 * A reply to a team discussion message.
 */
public class TeamDiscussReply implements Serializable {
    private Long id;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
