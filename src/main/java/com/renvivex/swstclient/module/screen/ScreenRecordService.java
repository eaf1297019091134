/*
 * Runs as a foreground service so the screen capture can be taken while it is alive. Each start
 * posts its notification first, then passes the consent result from the intent to
 * ScreenHelper.onServiceStarted, which creates the projection. The volume controller lives from
 * onCreate to onDestroy.
 */
package com.renvivex.swstclient.module.screen;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.renvivex.swstclient.module.base.api.INotificationManager;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;

import core.AppInstance;

/**
 * The foreground service that holds the screen capture while mirroring (Android 10 and up): it
 * takes the projection the user allowed, and mutes the phone's music when asked while it runs.
 */
public class ScreenRecordService extends Service {
    private static final int NOTIFICATION_ID = 17;
    private VolumeController volumeController;

    @Override
    public void onCreate() {
        super.onCreate();
        volumeController = new VolumeController(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = AppInstance.getNotificationManager()
                .buildNotification(getString(R.string.mirror_notification), INotificationManager.TYPE_TWO);
        // From Android 10 the foreground type must name media projection before a projection may
        // be obtained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // Only a start that carries the consent result hands it on; other starts just keep the
        // service in the foreground.
        if (intent != null && intent.hasExtra(ScreenHelper.EXTRA_RESULT_DATA)) {
            ScreenHelper.getInstance().onServiceStarted(this, intent.getIntExtra(ScreenHelper.EXTRA_RESULT_CODE, 0),
                    intent.getParcelableExtra(ScreenHelper.EXTRA_RESULT_DATA));
        }
        // The service is not recreated after the system kills it, since a restart would carry no
        // consent result.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        volumeController.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
