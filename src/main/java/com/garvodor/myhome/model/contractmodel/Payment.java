/*
 * Payment record linking an owner id and a contract id to a BigDecimal amount, a byte state, a
 * note and a creation time. Lombok supplies getters and toString. Each setter is hand-written to
 * return this, so a payment can be built in one chained expression such as new
 * Payment().setContractId(c).setMoney(m).setCreateTime(new Date()).
 */
package com.garvodor.myhome.model.contractmodel;

import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@ToString
@Getter
public class Payment {
    private Long id;

    private Long ownerId;

    private Long contractId;

    private BigDecimal money;

    /**
     * The state is a boxed Byte, so an unset payment reports null here, not zero.
     */
    private Byte state;

    private String note;

    private Date createTime;

    public Payment setContractId(Long contractId) {
        this.contractId = contractId;
        return this;
    }

    public Payment setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Payment setId(Long id) {
        this.id = id;
        return this;
    }

    public Payment setMoney(BigDecimal money) {
        this.money = money;
        return this;
    }

    public Payment setNote(String note) {
        this.note = note;
        return this;
    }

    public Payment setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    public Payment setState(Byte state) {
        this.state = state;
        return this;
    }
}
