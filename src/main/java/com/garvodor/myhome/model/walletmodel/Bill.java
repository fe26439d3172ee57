/*
 * Holds one wallet bill for a user: the amount, item name, remark, flags, transaction form,
 * payment method and timestamps. The chainable Lombok setters let a bill be filled in a single
 * expression.
 */
package com.garvodor.myhome.model.walletmodel;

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
public class Bill {
    /**
     * id
     */
    private Long id;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 消费
     */
    private Byte consume;

    /**
     * 金额
     */
    private BigDecimal money;

    /**
     * 商品名称
     */
    private String wareName;

    /**
     * 备注
     */
    private String remark;

    /**
     * Like consume, state is a Byte flag; this class neither lists nor checks its values.
     */
    private Byte state;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 交易形式
     */
    private String shape;

    /**
     * 支付方式
     */
    private String way;
}
