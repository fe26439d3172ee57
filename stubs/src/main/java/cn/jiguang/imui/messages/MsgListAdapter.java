// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): the adapter of the chat message list (text, image and voice bubbles with avatars).
package cn.jiguang.imui.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

/**
 * Holds the messages newest first (position 0 is the newest and, in a MessageList, the bottom
 * row). Each row shows the message's time string if it has one, the sender's avatar (left for
 * received, right for sent messages), and a bubble with the text, the image, or the voice length.
 * A sent message shows a spinner while going and a red "!" when it failed. A tap on a voice bubble
 * plays it; taps on bubbles and avatars go to the click listeners. Changes made from another
 * thread are carried out on the main thread.
 */
public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MsgListAdapter.MessageHolder> {

    public interface OnMsgClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends IMessage> {
        void onAvatarClick(MESSAGE message);
    }

    private static final int VIEW_RECEIVED = 0;
    private static final int VIEW_SENT = 1;

    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnMsgClickListener<MESSAGE> msgClickListener;
    private OnAvatarClickListener<MESSAGE> avatarClickListener;
    private RecyclerView.LayoutManager layoutManager;
    private MediaPlayer player;

    /** senderId is not needed here: a message's type tells sent from received. */
    public MsgListAdapter(String senderId, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        this.msgClickListener = listener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> listener) {
        this.avatarClickListener = listener;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** Adds the newest message; scroll moves the list to it. */
    public void addToStart(final MESSAGE message, final boolean scroll) {
        onMain(new Runnable() {
            @Override
            public void run() {
                items.add(0, message);
                notifyItemInserted(0);
                if (scroll && layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            }
        });
    }

    /** Adds older messages, given oldest first, behind those shown. */
    public void addToEndChronologically(final List<MESSAGE> messages) {
        final List<MESSAGE> copy = new ArrayList<>(messages);
        onMain(new Runnable() {
            @Override
            public void run() {
                int start = items.size();
                for (int i = copy.size() - 1; i >= 0; i--) {
                    items.add(copy.get(i));
                }
                notifyItemRangeInserted(start, copy.size());
            }
        });
    }

    /** Redraws the row of a message already shown (e.g. after its status changed). */
    public void updateMessage(final MESSAGE message) {
        // Finds the row with equals on the message object, where Aurora IMUI matches messages by
        // id. A message not in the list changes nothing.
        onMain(new Runnable() {
            @Override
            public void run() {
                int position = items.indexOf(message);
                if (position >= 0) {
                    items.set(position, message);
                    notifyItemChanged(position);
                }
            }
        });
    }

    private void onMain(Runnable change) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
        } else {
            mainHandler.post(change);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSent(items.get(position)) ? VIEW_SENT : VIEW_RECEIVED;
    }

    private static boolean isSent(IMessage message) {
        int type = message.getType();
        IMessage.MessageType[] types = IMessage.MessageType.values();
        return type >= 0 && type < types.length && types[type].name().startsWith("SEND_");
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent.getContext(), viewType == VIEW_SENT);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final MESSAGE message = items.get(position);
        String time = message.getTimeString();
        holder.time.setVisibility(time == null || time.isEmpty() ? View.GONE : View.VISIBLE);
        holder.time.setText(time);
        if (message.getFromUser() != null && imageLoader != null) {
            imageLoader.loadAvatarImage(holder.avatar, message.getFromUser().getAvatarFilePath());
        }
        int type = message.getType();
        boolean image = type == IMessage.MessageType.SEND_IMAGE.ordinal() || type == IMessage.MessageType.RECEIVE_IMAGE.ordinal();
        final boolean voice = type == IMessage.MessageType.SEND_VOICE.ordinal() || type == IMessage.MessageType.RECEIVE_VOICE.ordinal();
        holder.image.setVisibility(image ? View.VISIBLE : View.GONE);
        holder.text.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            holder.image.setImageDrawable(null);
            if (imageLoader != null && message.getMediaFilePath() != null) {
                imageLoader.loadImage(holder.image, message.getMediaFilePath());
            }
        } else if (voice) {
            holder.text.setText(holder.sent ? message.getDuration() + "\" ◀" : "▶ " + message.getDuration() + "\"");
        } else {
            holder.text.setText(message.getText());
        }
        IMessage.MessageStatus status = message.getMessageStatus();
        holder.progress.setVisibility(status == IMessage.MessageStatus.SEND_GOING ? View.VISIBLE : View.GONE);
        holder.failed.setVisibility(status == IMessage.MessageStatus.SEND_FAILED
                || status == IMessage.MessageStatus.RECEIVE_FAILED ? View.VISIBLE : View.GONE);
        View.OnClickListener bubbleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice) {
                    play(message.getMediaFilePath());
                }
                if (msgClickListener != null) {
                    msgClickListener.onMessageClick(message);
                }
            }
        };
        holder.text.setOnClickListener(bubbleClick);
        holder.image.setOnClickListener(bubbleClick);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(message);
                }
            }
        });
    }

    private void play(String path) {
        if (player != null) {
            player.release();
            player = null;
        }
        if (path == null) {
            return;
        }
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(path);
            p.prepare();
            p.start();
            player = p;
        } catch (Exception e) {
            // A missing or unreadable file plays nothing.
            p.release();
        }
    }

    /** One message row, built in code. */
    static class MessageHolder extends RecyclerView.ViewHolder {
        final boolean sent;
        final TextView time;
        final ImageView avatar;
        final TextView text;
        final ImageView image;
        final ProgressBar progress;
        final TextView failed;

        MessageHolder(Context context, boolean sent) {
            super(new LinearLayout(context));
            this.sent = sent;
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (8 * density);
            root.setPadding(pad, pad / 2, pad, pad / 2);

            time = new TextView(context);
            time.setTextColor(Color.GRAY);
            time.setTextSize(12);
            time.setGravity(Gravity.CENTER);
            root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(sent ? Gravity.END | Gravity.TOP : Gravity.START | Gravity.TOP);
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int avatarSize = (int) (40 * density);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            text = new TextView(context);
            text.setTextSize(16);
            text.setTextColor(Color.BLACK);
            text.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
            text.setMaxWidth((int) (240 * density));
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(6 * density);
            bubble.setColor(sent ? 0xFF9EEA6A : Color.WHITE);
            text.setBackground(bubble);
            image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxWidth((int) (150 * density));
            image.setMaxHeight((int) (200 * density));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            failed = new TextView(context);
            failed.setText("!");
            failed.setTextColor(Color.RED);
            failed.setTextSize(18);

            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleParams.leftMargin = pad;
            bubbleParams.rightMargin = pad;
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density));
            statusParams.gravity = Gravity.CENTER_VERTICAL;
            if (sent) {
                row.addView(progress, statusParams);
                row.addView(failed, new LinearLayout.LayoutParams(statusParams));
                row.addView(text, bubbleParams);
                row.addView(image, new LinearLayout.LayoutParams(bubbleParams));
                row.addView(avatar, avatarParams);
            } else {
                row.addView(avatar, avatarParams);
                row.addView(text, bubbleParams);
                row.addView(image, new LinearLayout.LayoutParams(bubbleParams));
                row.addView(progress, statusParams);
                row.addView(failed, new LinearLayout.LayoutParams(statusParams));
            }
        }
    }
}
