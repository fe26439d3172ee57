/*
 * Binds system messages into rows that show a title, a body and an optional timestamp. The title
 * and body are written only when non-empty. The timestamp row is hidden when the message has no
 * time string.
 */
package com.garvodor.myhome.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.chatmodel.MyMessage;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

public class SystemMsgRVAdapter extends AutoRVAdapter {

    public SystemMsgRVAdapter(Context context, List<MyMessage> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyMessage message = (MyMessage) list.get(position);
        // Empty title or body values are skipped, so the view keeps whatever text it already
        // holds.
        if (!StringUtils.isEmpty(message.getText())) {
            holder.getTextView(R.id.tv_msg_title).setText(message.getText());
        }
        if (!StringUtils.isEmpty(message.getContent())) {
            holder.getTextView(R.id.tv_msg_content).setText(message.getContent());
        }
        TextView timestamp = holder.getTextView(R.id.tv_timestamp);
        // The timestamp is shown only when there is a time string, and it is set to GONE otherwise
        // so the row collapses its space.
        if (!StringUtils.isEmpty(message.getTimeString())) {
            timestamp.setText(message.getTimeString());
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_system_msg;
    }
}
