/*
 * Handles taps on the app's notifications. The broadcast carries a target extra, and TYPE_ONE,
 * which is also the default when the extra is absent, goes to the home launcher. TYPE_TWO brings
 * the app's existing task to the front, and any other value does nothing.
 */
package com.renvivex.swstclient;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivex.swstclient.module.base.api.INotificationManager;

import java.util.List;

import launcher.HomeLauncher;

public class PendingReceiver extends BroadcastReceiver {
    public static final String EXTRA_TARGET = "key_target";

    private void bringAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The loop stops at the first task whose top activity belongs to this package; if no task
        // matches, nothing moves.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
        // 遍历任务栈,找到本App的栈,并移到最前台
        for (ActivityManager.RunningTaskInfo info : list) {
            if (context.getPackageName().equals(info.topActivity.getPackageName())) {
                am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int target = intent.getIntExtra(EXTRA_TARGET, INotificationManager.TYPE_ONE);
        if (target == INotificationManager.TYPE_ONE) {
            HomeLauncher.goHome();
        } else if (target == INotificationManager.TYPE_TWO) {
            bringAppToFront(context);
        }
    }
}
