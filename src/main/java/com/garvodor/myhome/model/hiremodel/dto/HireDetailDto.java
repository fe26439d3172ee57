/*
 * Wraps a Hire entity together with its poster's name, logo and sex, the member count, the team
 * members and two Integer status marks, using plain getters and setters with no checks. Members
 * are kept as maps from String keys to Object values. Whoever fills the list and whoever reads it
 * must agree on the key names and value types, and each value needs a cast when read.
 */
package com.garvodor.myhome.model.hiremodel.dto;

import com.garvodor.myhome.model.hiremodel.Hire;

import java.util.List;
import java.util.Map;

public class HireDetailDto {

    /**
     * The Hire is held by reference, so edits made through getHire() change the same object that
     * any other holder sees.
     */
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
     * 是否预约中
     */
    private Integer isAppointing;
    /**
     * 是否签约中
     */
    private Integer isSigning;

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
     * isAppointing and isSigning are Integers, so they may be null and accept any int; this class
     * fixes no values for them.
     */
    public Integer getIsAppointing() {
        return isAppointing;
    }

    public void setIsAppointing(Integer isAppointing) {
        this.isAppointing = isAppointing;
    }

    public Integer getIsSigning() {
        return isSigning;
    }

    public void setIsSigning(Integer isSigning) {
        this.isSigning = isSigning;
    }
}
