/*
 * Holds a chat room's details, starting from only its id and filled in later through copyFrom or
 * setName. getOwnerInfo delivers the owner's profile to the callback. When the owner id is still
 * 0, it first fetches the room info to learn the id and then fetches that user; otherwise it loads
 * the known user directly.
 */
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.UserProfileLoader;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.util.Collections;
import java.util.List;

/**
 * 聊天室信息封装类，该类提供用户先关信息。
 */
public class ChatRoomDetails extends ChatRoomInfo {
    /**
     * 使用id构造对象。
     *
     * @param id 聊天室id
     */
    public ChatRoomDetails(long id) {
        this.roomID = id;
    }

    final void copyFrom(ChatRoomDetails other) {
        // Copies name, appkey, owner, member counts, description and create time, but not roomID,
        // which the placeholder being filled already holds.
        this.name = other.name;
        this.appkey = other.appkey;
        this.ownerUID = other.ownerUID;
        this.maxMemberCount = other.maxMemberCount;
        this.desc = other.desc;
        this.totalMemberCount = other.totalMemberCount;
        this.createTime = other.createTime;
    }

    /**
     * 设置聊天室名称
     *
     * @param name 聊天室名称
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * 获取聊天室创建者信息，通过callback返回
     *
     * @param callback 请求回调
     */
    @Override
    public void getOwnerInfo(final GetUserInfoCallback callback) {
        if (! CallbackDispatcher.checkBasicPreconditions(guardKey, callback))
            return;
        // An owner id of 0 means the owner is not yet known, so the room info must be fetched
        // first.
        if (0 == ownerUID) {
            RequestCallback requestCallback = new RequestCallback() {
                @Override
                public final void gotResult(int status, String desc, Object data) {
                    List<ChatRoomDetails> list = (List<ChatRoomDetails>) data;
                    if (list != null && list.size() > 0) {
                        ChatRoomDetails detail = list.get(0);
                        // Caches the owner id so that later calls take the direct path below.
                        ownerUID = detail.ownerUID;
                        new GetUserInfoTask(detail.ownerUID, callback, true, false, false).execute();
                    } else {
                        // A null or empty list reports the fetch status together with a null user.
                        CallbackDispatcher.postResult(callback, status, desc, (UserInfo) null);
                    }
                }
            };
            new GetChatRoomInfoTask(Collections.singleton(roomID), requestCallback, false).execute();
        } else {
            UserProfileLoader.loadUserInfo(ownerUID, new GetUserInfoListCallback() {
                @Override
                public final void gotResult(int status, String desc, List<UserInfo> list) {
                    // A null or empty result gives a null user alongside the loader's status.
                    UserInfo userInfo = (list == null || list.isEmpty()) ?
                          null : list.get(0);
                    CallbackDispatcher.postResult(callback, status, desc, userInfo);
                }
            });
        }
    }

    private static final String guardKey;
    static {
        // Uses the same position-keyed XOR scheme as the other string constants, with its own
        // five-value key.
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0: key = 28; break;
                case 1: key = 12; break;
                case 2: key = 50; break;
                case 3: key = 12; break;
                default: key = 4; break;
            }
            chars[pos] ^= key;
        }
        guardKey = new String(chars).intern();
    }
}
