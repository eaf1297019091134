/*
 * Builds and posts notifications on a single channel, and a tap on one sends a broadcast to
 * PendingReceiver carrying a jump target. init must run first to obtain the system
 * NotificationManager. updateNotification posts under the id and target stored by
 * cancelNotification and showNotification, while buildNotification returns a notification without
 * posting it. handleIntent posts a clear-notification event when an intent targets a
 * NotifyActivity subclass, and dismissNotification cancels one id or all of them.
 */
package com.renvivex.swstclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.base.api.INotificationManager;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

@Route(path = "/main/notifyManager")
public class NotifyManager implements INotificationManager {

    private Context context;
    private NotificationManager mNotificationManager;
    private static final String CHANNEL_ID = "SSP_CHANNEL_ID";
    private static final String CHANNEL_NAME = "SSP_CHANNEL_NAME";
    private static final String CHANNEL_DESCRIPTION = "SSP notification channel";

    /**
     * 通知点击跳转目标
     */
    private int jumpTarget = TYPE_ONE;

    private int notifyId = 1;

    private void createChannel() {
        // Channels exist only from API 26. Creating a channel whose id already exists adds no
        // duplicate, so calling this before each build leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private NotificationCompat.Builder createBuilder(int jumpTarget) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);

        Intent intent = new Intent(context, PendingReceiver.class);
        intent.putExtra(PendingReceiver.EXTRA_TARGET, jumpTarget);
        // Every builder uses request code 0 and an intent to the same receiver, so all
        // notifications share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its target extra
        // with the newest one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Newer Android versions require an explicit mutability flag, and immutable suffices
            // because the extras are fixed when the intent is created.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, flags);
        builder.setContentIntent(contentPendingIntent);
        return builder;
    }

    @Override
    public Notification buildNotification(String content, int target) {
        createChannel();
        NotificationCompat.Builder builder = createBuilder(target);
        builder.setContentText(content);
        // Returns without posting, so the caller decides how to show it.
        Notification notification = builder.build();
        return notification;
    }

    @Override
    public void updateNotification(String content) {
        createChannel();
        NotificationCompat.Builder builder = createBuilder(jumpTarget);
        builder.setContentText(content);
        Notification notification = builder.build();
        mNotificationManager.notify(notifyId, notification);
    }

    @Override
    public void cancelNotification(int notifyId) {
        this.notifyId = notifyId;
    }

    @Override
    public void showNotification(int target) {
        this.jumpTarget = target;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void handleIntent(Intent intent) {
        Class clazz = null;
        if (intent != null && intent.getComponent() != null) {
            try {
                // Resolves the class named by the component so that subclasses of NotifyActivity
                // match as well as the exact class; a missing class leaves clazz null and nothing
                // is posted.
                clazz = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (clazz != null && NotifyActivity.class.isAssignableFrom(clazz)) {
                RxEventBus.getInstance().postSubjectEvent(new ActionEvent("NotificationLogic.action_clear_notification_inside"));
            }
        }
    }

    @Override
    public void dismissNotification(int notifyId) {
        // An id of 0 clears every notification of this app instead of one.
        if (notifyId == 0) {
            mNotificationManager.cancelAll();
        } else {
            mNotificationManager.cancel(notifyId);
        }
    }

}
