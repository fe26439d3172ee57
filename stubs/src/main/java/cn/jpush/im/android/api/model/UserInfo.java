// Stand-in for JMessage's UserInfo: a snapshot of an IM account's profile in the in-process store (stub.im.ImStore).
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

    /** Profile fields that updateMyInfo can change. */
    public enum Field {
        address
    }

    private final String userName;
    private final String nickname;
    private final String signature;
    private String address;

    public UserInfo(String userName, String nickname, String signature, String address) {
        this.userName = userName;
        this.nickname = nickname == null ? "" : nickname;
        this.signature = signature == null ? "" : signature;
        this.address = address == null ? "" : address;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getAddress() {
        return address;
    }

    /** Changes this snapshot only; JMessageClient.updateMyInfo stores it. */
    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    /** The store keeps no avatars: always empty. */
    public String getAvatar() {
        return "";
    }

    /** The store keeps no avatars: always null. */
    public File getAvatarFile() {
        return null;
    }
}
