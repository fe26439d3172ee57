/*
 * Banner record with Lombok-generated accessors; because of chain mode each setter returns the
 * entity itself, so several fields can be set in one expression.
 */
package com.garvodor.myhome.model.appmodel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.Date;

@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BannerEntity {

    private Long id;
    private String title;
    private String bannerUrl;
    private String logoUrl;
    private String city;
    private Date createTime;
    private Date updateTime;
}
