/*
 * Mutable article record with a title, URL, ordering number and creation time. Lombok supplies the
 * accessors and toString.
 */
package com.garvodor.myhome.model.classroommodel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

@ToString
@Getter
@Setter
public class Article {
    private Long id;

    private String discover;

    private String title;

    private Integer sequence;

    private String url;

    private Date createTime;
}
