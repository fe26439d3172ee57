// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): the sender of a chat message.
package cn.jiguang.imui.commons.models;

public interface IUser {

    String getId();

    /** What ImageLoader.loadAvatarImage gets for this user. */
    String getAvatarFilePath();
}
