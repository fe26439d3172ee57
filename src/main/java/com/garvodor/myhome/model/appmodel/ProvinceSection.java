/*
 * Groups dictionary entries under one section name, with plain hand-written accessors and no
 * checks on what is stored.
 */
package com.garvodor.myhome.model.appmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ProvinceSection
 * @Description: 分区标识
 */
public class ProvinceSection {

    private List<Dictionary> tagInfoList;
    private String tagsName;

    /**
     * Starts the entry list empty rather than null, so callers may add to getTagInfoList() at
     * once.
     */
    public ProvinceSection(String tagsName) {
        this.tagsName=tagsName;
        tagInfoList=new ArrayList<>();
    }

    public List<Dictionary> getTagInfoList() {
        return tagInfoList;
    }

    public void setTagInfoList(List<Dictionary> tagInfoList) {
        this.tagInfoList = tagInfoList;
    }

    public String getTagsName() {
        return tagsName;
    }

    public void setTagsName(String tagsName) {
        this.tagsName = tagsName;
    }
}
