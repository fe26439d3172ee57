package com.garvodor.myhome.model.teammodel;

/**
 * A team of renters formed on a hire; userId is its leader.
 */
public class Team {
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
