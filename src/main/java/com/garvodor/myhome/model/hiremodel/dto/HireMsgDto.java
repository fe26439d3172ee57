package com.garvodor.myhome.model.hiremodel.dto;

import com.garvodor.myhome.model.hiremodel.HireMsg;

/**
 * A message left on a hire, with the sender's nick name and logo and whether an invite to them is still valid.
 */
public class HireMsgDto {
    private HireMsg hireMsg;
    private String nickName;
    private String logo;
    private Integer isInviteValid;//1可邀请

    public HireMsg getHireMsg() {
        return hireMsg;
    }

    public void setHireMsg(HireMsg hireMsg) {
        this.hireMsg = hireMsg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getIsInviteValid() {
        return isInviteValid;
    }

    public void setIsInviteValid(Integer isInviteValid) {
        this.isInviteValid = isInviteValid;
    }
}
