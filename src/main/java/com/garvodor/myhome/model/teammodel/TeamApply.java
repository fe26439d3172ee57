/*
 * Holds one team application by its own id and the applying user's id, both boxed so either may be
 * null until set.
 */
package com.garvodor.myhome.model.teammodel;

/**
 * An application to join a team.
 */
public class TeamApply {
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
