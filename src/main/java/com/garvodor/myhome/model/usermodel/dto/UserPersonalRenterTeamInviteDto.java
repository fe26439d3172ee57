/*
 * Flattens one team invite for a list row: the invite and hire ids, the rent way, a nickname and
 * sex, an address name, message text and a count.
 */
package com.garvodor.myhome.model.usermodel.dto;

/**
 * An invite to join a team, for the personal page.
 */
public class UserPersonalRenterTeamInviteDto {
    /**
     * inviteId and hireId are two separate boxed Long ids; compare them with equals, because == on
     * Long compares references outside the small cached range.
     */
    private Long inviteId;
    private Long hireId;
    private Integer rentWay;
    private String nickName;
    private Integer sex;
    private String addressName;
    private String content;
    /**
     * num is a boxed Integer count, so null is possible and distinct from 0.
     */
    private Integer num;

    public Long getInviteId() {
        return inviteId;
    }

    public void setInviteId(Long inviteId) {
        this.inviteId = inviteId;
    }

    public Long getHireId() {
        return hireId;
    }

    public void setHireId(Long hireId) {
        this.hireId = hireId;
    }

    public Integer getRentWay() {
        return rentWay;
    }

    public void setRentWay(Integer rentWay) {
        this.rentWay = rentWay;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
