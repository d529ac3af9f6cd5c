/*
 * Receives the scheduled broadcast and turns its extras into one notification. It resolves a
 * launch intent for the named package, or for its own package when appname is absent, and wraps it
 * in an immutable PendingIntent. On Android 8 and later it creates the notification channel, then
 * posts the notification under requestCode.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 定时推送（AlarmManager 到点发出 UNITY_NOTIFICATOR 广播）：显示一条通知，点击打开 appname 对应的应用。
 * extras：appname、title、content、requestCode。
 */
public class AndroidNotificator extends BroadcastReceiver {
    private static final String CHANNEL_ID = "valrovan_notificator";

    @Override
    public void onReceive(Context context, Intent intent) {
        String appName = intent.getStringExtra("appname");
        // requestCode serves as both the PendingIntent request code and the notification id, so a
        // second broadcast with the same code replaces the earlier notification; a missing extra
        // gives 0.
        int requestCode = intent.getIntExtra("requestCode", 0);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(
                appName != null ? appName : context.getPackageName());
        // When the package has no launch intent the notification is still shown, just without a
        // tap action.
        PendingIntent contentIntent = launch == null ? null
                : PendingIntent.getActivity(context, requestCode, launch, PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not add a second one, so
            // this runs on every broadcast without making duplicates.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own icon is used, and auto-cancel makes a tap on the notification also dismiss
        // it.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(requestCode, builder.build());
    }
}
