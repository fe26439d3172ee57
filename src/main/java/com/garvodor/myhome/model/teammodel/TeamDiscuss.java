/*
 * Holds one discussion message: its id, text and creation time.
 */
package com.garvodor.myhome.model.teammodel;

import java.util.Date;

/**
 * A message posted in a team's discussion.
 */
public class TeamDiscuss {
    private Long id;
    private String content;
    /**
     * Date is mutable and the getter returns the stored object itself, so a caller changing it
     * also changes this message's time.
     */
    private Date createTime;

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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
