/*
 * Plain holder for a hire message with sender id, text and creation time, and no checks;
 * HireMsgDto wraps it with the sender's nick name and logo.
 */
package com.garvodor.myhome.model.hiremodel;

import java.util.Date;

/**
 * A message left on a hire.
 */
public class HireMsg {
    /**
     * Id of the sending user, boxed so it can be null.
     */
    private Long userId;
    private String content;
    private Date createTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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
