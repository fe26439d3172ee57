package com.garvodor.myhome.model.teammodel;

import java.io.Serializable;

/**
 * A team of renters formed on a hire; userId is its leader.
 */
public class Team implements Serializable {
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
