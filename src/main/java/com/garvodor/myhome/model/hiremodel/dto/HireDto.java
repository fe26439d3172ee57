/*
 * Combines a Hire entity with its poster's data, team members, a collected mark, an array of
 * display codes, a tip text and a room string in one mutable bean. Fields start null, and setters
 * store their arguments without checks. The members list holds maps from String to Object, so
 * readers must cast each value.
 */
package com.garvodor.myhome.model.hiremodel.dto;

import com.garvodor.myhome.model.hiremodel.Hire;

import java.util.List;
import java.util.Map;

public class HireDto {

    private Hire hire;

    /**
     * 发布人
     */
    private String renterName;

    /**
     * 发布人logo
     */
    private String renterLogo;

    /**
     * 性别
     */
    private Integer sex;

    /**
     * 组队数
     */
    private Integer memberNum;

    /**
     * 队员
     */
    private List<Map<String,Object>> members;

    /**
     * 是否已收藏
     */
    private Integer collected;

    /**
     * 操作显示码
     */
    private Integer[] showCodes;

    /**
     * 顶部显示信息
     */
    private String showTip;

    /**
     * 匹配的房间
     */
    private String room;

    public Hire getHire() {
        return hire;
    }

    public void setHire(Hire hire) {
        this.hire = hire;
    }

    public String getRenterName() {
        return renterName;
    }

    public void setRenterName(String renterName) {
        this.renterName = renterName;
    }

    public String getRenterLogo() {
        return renterLogo;
    }

    public void setRenterLogo(String renterLogo) {
        this.renterLogo = renterLogo;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    public List<Map<String, Object>> getMembers() {
        return members;
    }

    public void setMembers(List<Map<String, Object>> members) {
        this.members = members;
    }

    /**
     * collected is an Integer, so callers must check it for null before unboxing; no values are
     * fixed for it here.
     */
    public Integer getCollected() {
        return collected;
    }

    public void setCollected(Integer collected) {
        this.collected = collected;
    }

    /**
     * Returns the stored array itself, not a copy, so writing to an element changes this DTO's
     * codes; the setter likewise keeps the caller's array rather than copying it.
     */
    public Integer[] getShowCodes() {
        return showCodes;
    }

    public void setShowCodes(Integer[] showCodes) {
        this.showCodes = showCodes;
    }

    public String getShowTip() {
        return showTip;
    }

    public void setShowTip(String showTip) {
        this.showTip = showTip;
    }

    public String getRoom() {
        return room;
    }
}
