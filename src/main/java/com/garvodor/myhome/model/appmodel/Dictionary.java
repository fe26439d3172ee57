package com.garvodor.myhome.model.appmodel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * @ClassName: Dictionary
 * @Description: 数据字典设置
 */
@Getter
@Setter
@Accessors(chain = true)
@ToString
public class Dictionary implements Serializable {
    //标识
    private Long id;
    //键
    private String dicKey;
    //值
    private String dicValue;
    //编码
    private String dicCode;
}
