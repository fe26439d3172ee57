package com.garvodor.myhome.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

/**
 * @ClassName: Read
 * @Description: 未读消息管理
 */
@Getter
@Setter
@ToString
public class Read {
    //record id
    private Long id;
    //预约(租客)
    private Integer renterAppoint;
    //预约(房东)
    private Integer ownerAppoint;
    //合同签约(租客)
    private Integer renterContract;
    //合同签约(房东)
    private Integer ownerContract;
    //协议(用房)
    private Integer pact;
    //管家消息
    private Integer butler;
    //雇佣消息
    private Integer hire;
    //雇佣匹配
    private Integer hireMatch;
    //抵用券
    private Integer voucher;
    //保证金
    private Integer margin;
    //创建时间
    private Date createTime;
    //更新时间
    private Date updateTime;
}
