/*
 * A serializable voucher tied to a userId, with balance, rule, scene, expiry and usage flags, and
 * timestamps. Setters are not chained.
 */
package com.garvodor.myhome.model.usermodel;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Voucher implements Serializable {
    private Long id;
    private Long userId;
    private String note;
    private Integer balance;
    /**
     * The rule starts as an empty string and both flags start at 0, so new instances never hold
     * null in these fields.
     */
    private String rule="";
    private String scene;
    private Integer isExpire=0;
    private Integer isUse=0;
    private Date createTime;
    private Date expireTime;
    private Date updateTime;
}
