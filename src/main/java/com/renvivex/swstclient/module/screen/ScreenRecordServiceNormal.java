package com.renvivex.swstclient.module.screen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The foreground service that holds the screen capture while mirroring (before Android 10).
 */
public class ScreenRecordServiceNormal extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
