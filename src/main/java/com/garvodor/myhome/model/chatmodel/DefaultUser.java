package com.garvodor.myhome.model.chatmodel;

import cn.jiguang.imui.commons.models.IUser;

/**
 * The sender of a chat message as the message list shows it: IM user name (the app's user id),
 * display name and avatar path ("default-head" when the user has no avatar).
 */
public class DefaultUser implements IUser {

    private String id;
    private String displayName;
    private String avatarFilePath;

    public DefaultUser(String id, String displayName, String avatarFilePath) {
        this.id = id;
        this.displayName = displayName;
        this.avatarFilePath = avatarFilePath;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }
}
