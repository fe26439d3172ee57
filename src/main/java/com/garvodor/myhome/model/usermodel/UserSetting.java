package com.garvodor.myhome.model.usermodel;

/**
 * The user's settings; stored in the prefs as "userSetting".
 */
public class UserSetting {
    private Integer isNoBother;//1免打扰

    public Integer getIsNoBother() {
        return isNoBother;
    }

    public void setIsNoBother(Integer isNoBother) {
        this.isNoBother = isNoBother;
    }
}
