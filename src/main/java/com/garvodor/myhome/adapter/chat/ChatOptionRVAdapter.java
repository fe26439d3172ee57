/*
 * Binds a list of integer option codes to rows of a chat options menu, labelling each row by its
 * code.
 */
package com.garvodor.myhome.adapter.chat;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class ChatOptionRVAdapter extends AutoRVAdapter {
    /**
     * Code for the delete-chat option; it is the only code this adapter gives a label.
     */
    public final static int OPTION_DELETE = 1;

    public ChatOptionRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer option = (Integer) list.get(position);
        TextView textView = holder.getTextView(R.id.tv_chat_option);
        if(option == OPTION_DELETE){
            textView.setText("删除聊天");
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_chat_option;
    }

}
