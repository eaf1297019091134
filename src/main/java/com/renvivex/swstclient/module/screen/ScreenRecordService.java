package com.renvivex.swstclient.module.screen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The foreground service that holds the screen capture while mirroring (Android 10 and up).
 */
public class ScreenRecordService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
