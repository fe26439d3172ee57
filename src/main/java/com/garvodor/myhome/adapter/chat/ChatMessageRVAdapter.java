/*
 * Binds JPush IM conversations into chat list rows, showing avatar, title, the time and a short
 * preview of the latest message, and an unread-count badge. Each bind writes every view it
 * touches, including empty text and GONE badges, so recycled rows never keep an earlier
 * conversation's time, preview or badge. The conversation whose target user name is "root" always
 * gets the notification icon in place of an avatar.
 */
package com.garvodor.myhome.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.Date;
import java.util.List;

public class ChatMessageRVAdapter extends AutoRVAdapter {

    public ChatMessageRVAdapter(Context context, List<Conversation> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Conversation conversation = (Conversation) list.get(position);
        // The target info is cast to UserInfo, so every conversation passed in must target a
        // single user rather than some other target type.
        UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
        // The "root" check comes first, so that conversation shows the notification icon even when
        // it has an avatar file.
        if (userInfo.getUserName().equals("root")) {
            holder.getImageView(R.id.civ_user_head).setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_message_notify));
        } else {
            if (conversation.getAvatarFile() != null) {
                holder.getImageView(R.id.civ_user_head).setImageBitmap(ImageUtils.FileToBitmap(conversation.getAvatarFile()));
            } else {
                holder.getImageView(R.id.civ_user_head).setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
            }
        }

        holder.getTextView(R.id.tv_conversation_name).setText(conversation.getTitle());
        RelativeLayout rl = (RelativeLayout) holder.get(R.id.rl_unread_num);
        TextView time = holder.getTextView(R.id.tv_time);
        TextView content = holder.getTextView(R.id.tv_conversation_content);
        // A conversation with no messages yet gets a blank time and preview and no badge.
        if (conversation.getLatestMessage() != null) {
            // The preview is cleared before the switch so content types other than text, image and
            // voice show an empty line.
            content.setText("");
            // The millisecond creation time is formatted as month-day hour:minute; for example, 5
            // March at 14:07 becomes "03-05 14:07".
            time.setText(DateUtils.dateToString(new Date(conversation.getLatestMessage().getCreateTime()), "MM-dd HH:mm"));
            switch (conversation.getLatestMessage().getContentType()) {
                case text:
                    content.setText(((TextContent) (conversation.getLatestMessage().getContent())).getText());
                    break;
                // Image and voice messages show bracketed placeholders meaning "image" and "voice
                // message" in place of their content.
                case image:
                    content.setText("[图片]");
                    break;
                case voice:
                    content.setText("[语音消息]");
                    break;
                default:
                    break;
            }
            rl.setVisibility(View.GONE);
            // The badge shows the raw count; for example, 12 unread messages displays "12".
            if (conversation.getUnReadMsgCnt() > 0) {
                rl.setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_num).setText(String.valueOf(conversation.getUnReadMsgCnt()));
            } else {
                rl.setVisibility(View.GONE);
            }
        } else {
            rl.setVisibility(View.GONE);
            time.setText("");
            content.setText("");
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_chat_message;
    }
}
