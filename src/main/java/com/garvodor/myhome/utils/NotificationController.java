/*
 * Posts a status-bar notification with a title, text and a bitmap icon, and builds it differently
 * by Android version. Both branches post under the same notification id. Each new call therefore
 * replaces the notification shown before instead of adding another.
 */
package com.garvodor.myhome.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;

/**
 * 状态栏通知控制器
 */
public class NotificationController {
    public static final String CHANNEL_1_ID = "1111";
    public static final String CHANNEL_1_NAME = "聊天消息";
    public static final int APP_NOTIFY_ID = 7777777;

    public static void showNotification(String title, String content, Bitmap iconsystem_buttler){
        NotificationManager notificationManager=(NotificationManager)SampleApplicationLike.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels and the channel-taking Notification.Builder exist only from API
        // 26, so older devices use the compatibility builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_1_ID,CHANNEL_1_NAME, NotificationManager.IMPORTANCE_LOW);
            // Creating a channel whose id already exists registers nothing new, so repeating this
            // on every call still leaves one channel.
            notificationManager.createNotificationChannel(mChannel);
            // On this path the bitmap itself becomes the small icon, and the notification is not
            // marked ongoing.
            Notification notification = new Notification.Builder(SampleApplicationLike.getContext(), CHANNEL_1_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(Icon.createWithBitmap(iconsystem_buttler))
                    .build();
            notificationManager.notify(APP_NOTIFY_ID, notification);

        }else{
            // Here the small icon comes from an app resource and the bitmap is the large icon.
            // setOngoing keeps the user from swiping the notification away.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(SampleApplicationLike.getContext(), CHANNEL_1_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.harmhome)
                    .setLargeIcon(iconsystem_buttler)
                    .setOngoing(true);
            Notification notification = builder.build();
            notificationManager.notify(APP_NOTIFY_ID, notification);
        }
    }
}
