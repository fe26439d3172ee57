package com.garvodor.myhome.model.teammodel;

import java.io.Serializable;

/**
 * An application to join a team.
 */
public class TeamApply implements Serializable {
    private Long id;
    private Long userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
