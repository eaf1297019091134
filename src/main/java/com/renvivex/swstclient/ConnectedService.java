/*
 * Started rather than bound: each start command promotes the service to the foreground with a
 * notification from AppInstance's notification manager.
 */
package com.renvivex.swstclient;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvivex.swstclient.module.base.api.INotificationManager;

import core.AppInstance;

/**
 * Keeps the app in the foreground while connected to a receiver; its notification brings the app
 * back to front.
 */
public class ConnectedService extends Service {
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reusing the same NOTIFICATION_ID on repeated starts updates the one notification instead
        // of adding another.
        startForeground(NOTIFICATION_ID, AppInstance.getNotificationManager()
                .buildNotification(getString(R.string.connected_notification), INotificationManager.TYPE_TWO));
        // Not sticky: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
