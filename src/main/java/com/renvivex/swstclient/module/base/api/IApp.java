/*
 * Declares the application service: package name, version and app info, device info,
 * configuration, token, context and view-model owner, plus restart and foreground control.
 * isRunning and getState report run state, for which the STATE_ constants give three codes.
 */
package com.renvivex.swstclient.module.base.api;

import android.content.Context;

import androidx.lifecycle.ViewModelStoreOwner;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import config.IConfig;
import config.LogicClassProvider;

public interface IApp extends IServiceInterface {
    int STATE_INVALID = -1;
    int STATE_STOPPED = 0;
    int STATE_RUNNING = 1;
    String getPackageName();
    String getAppVersion();
    AppInfo getAppInfo();
    LogicClassProvider getDeviceInfo();
    IConfig getConfig();
    void restart();
    void setForeground(boolean isForeground);
    ViewModelStoreOwner getViewModelStoreOwner();
    String getToken();
    boolean isRunning();
    Context getContext();
    int getState();

    /**
     * Name and description of the application, as returned by getAppInfo.
     */
    public interface AppInfo {

        String getName();

        String getDescription();
    }
}
