/*
 * Declares showing, cancelling, dismissing and updating notifications by level, building a
 * notification from text and a type, and handling intents.
 */
package com.renvivex.swstclient.module.base.api;

import android.app.Notification;
import android.content.Intent;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface INotificationManager extends IServiceInterface {
    /**
     * Type codes passed to buildNotification; the LEVEL_ codes are passed to the level-taking
     * methods.
     */
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    int LEVEL_ONE = 1;
    int LEVEL_TWO = 2;
    int LEVEL_THREE = 3;
    int LEVEL_FOUR = 4;
    void cancelNotification(int level);

    void showNotification(int level);

    void handleIntent(Intent intent);

    void dismissNotification(int level);

    Notification buildNotification(String content, int type);

    void updateNotification(String content);
}
