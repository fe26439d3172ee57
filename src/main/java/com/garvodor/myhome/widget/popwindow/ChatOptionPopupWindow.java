/*
 * Chat option dropdown whose width is 45% of the screen, listing options in a vertical
 * RecyclerView. The caller supplies the adapter and can attach a conversation, which is only
 * stored here for later retrieval. Mask, outside-touch and show/dismiss behaviour come from the
 * base class.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.jpush.im.android.api.model.Conversation;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.chat.ChatOptionRVAdapter;
import com.garvodor.myhome.utils.UIUtils;

/**
 * 聊天选项窗口
 */
public class ChatOptionPopupWindow extends BasePopupWindowWithMask {

    //会话
    private Conversation conversation;
    //内容视图
    private View contentView;

    //聊天选项列表
    private RecyclerView rv_chat_option;

    public void setChatOptionAdapter(ChatOptionRVAdapter chatOptionRVAdapter) {
        // rv_chat_option is assigned during the super constructor, so in normal use it is already
        // set when this runs.
        if (rv_chat_option != null) {
            rv_chat_option.setAdapter(chatOptionRVAdapter);
        }
    }

    public ChatOptionPopupWindow(Context context) {
        super(context);
        // On a 1080 px wide screen this gives 486; the int cast truncates any fraction.
        setWidth((int)(UIUtils.getScreenWidth() * 0.45));
        initListener();
    }

    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_chat_option,null,false);
        rv_chat_option = contentView.findViewById(R.id.rv_chat_option);
        rv_chat_option.setLayoutManager(new LinearLayoutManager(context));
        return contentView;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private void initListener() {

    }
}
