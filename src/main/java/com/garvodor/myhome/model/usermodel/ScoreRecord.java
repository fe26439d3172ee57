/*
 * Records one grant of points: the inviter and invitee ids, the channel code, the amount, a note
 * and the creation time. The setters are chainable.
 */
package com.garvodor.myhome.model.usermodel;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
@ToString
public class ScoreRecord {
    /**
     * 主键
     */
    private Long id;
    /**
     * 邀请人id
     */
    private Long inviteId;
    /**
     * 被邀请人id
     */
    private Long invitedId;

    /**
     * 获取积分方式
     */
    private Integer channel;
    /**
     * BigDecimal keeps fractional point amounts exact when they are summed.
     */
    private BigDecimal score;
    /**
     * 获取依据
     */
    private String note;
    private Date createTime;

}
