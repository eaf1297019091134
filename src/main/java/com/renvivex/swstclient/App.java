/*
 * Serves the application's IApp entry, which the router finds under /main/app. init must come
 * first: it keeps the context used by restart and getContext. It also works out the run mode by
 * comparing the build's version code with the one saved in preferences, and resets the clarity
 * option on a first install. The other methods return build constants, the Config singleton, a
 * lazily made view-model store owner and the foreground flag set by setForeground.
 */
package com.renvivex.swstclient;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talretec.libdatastore.LocalDataManager;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.api.IApp;
import com.renvivex.swstclient.module.base.util.Constants;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.controller.logic.ControllerLogic;

import config.IConfig;
import config.LogicClassProvider;

@Route(path = "/main/app")
public class App implements IApp {
    /**
     * Null until init runs, and restart and getContext both depend on it.
     */
    private Context context;
    private static final String TAG = "App";
    private int mRunMode;

    private AppViewModelStoreOwner viewModelStoreOwner;
    private boolean active;

    @Override
    public String getPackageName() {
        return AppBuildConfig.FLAVOR;
    }

    @Override
    public int getState() {
        return mRunMode;
    }

    @Override
    public String getAppVersion() {
        return AppBuildConfig.VERSION_NAME;
    }

    @Override
    public AppInfo getAppInfo() {
        return new AppInfo() {

            @Override
            public String getName() {
                // The info's name carries the build-date constant and its description carries the
                // commit constant.
                return AppBuildConfig.BUILD_DATE;
            }

            @Override
            public String getDescription() {
                return AppBuildConfig.GIT_COMMIT;
            }
        };
    }

    @Override
    public IConfig getConfig() {
        return Config.getInstance();
    }

    @Override
    public void init(Context context) {
        this.context = context;
        mRunMode = initRunMode();
        Logger.log(TAG, "mRunMode: " + mRunMode);
        // A run mode of -1 means a first install, so the stored clarity choice starts at
        // automatic.
        if (mRunMode == -1) {
            LocalDataManager.INSTANCE.write("key_clarity_option", Constants.ClarityOption.OPTION_AUTO);
        }
    }

    // 首次安装返回-1，升级返回1，其余返回0
    private int initRunMode() {
        int currentVersionCode = AppBuildConfig.VERSION_CODE;
        int savedVersionCode = PreferenceUtil.getInt("version_code");
        Logger.log(TAG, "initRunMode " + "currentVersionCode: " + currentVersionCode + " savedVersionCode: " + savedVersionCode);
        // Worked cases with current 5: saved 5 gives 0 and writes nothing; saved 0 stores 5 and
        // gives -1; saved 4 stores 5 and gives 1; saved 6 gives 0 and leaves 6 stored, so a later
        // update to 6 also gives 0.
        if (currentVersionCode == savedVersionCode) {
            return 0;
        } else if (savedVersionCode == 0) {
            //首次安装
            //降级时保存的版本号savedVersionCode大于新安装的版本号会走最后一个分支
            PreferenceUtil.putInt("version_code", currentVersionCode);
            return -1;
        } else if (currentVersionCode > savedVersionCode) {
            PreferenceUtil.putInt("version_code", currentVersionCode);
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public LogicClassProvider getDeviceInfo() {
        return new LogicClassProvider() {

            @Override
            public Class<?> getLogicClass() {
                return ControllerLogic.class;
            }
        };
    }

    @Override
    public void restart() {
        Intent intent = new Intent(context, MainActivity.class);
        // The stored context need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setForeground(boolean foreground) {
        active = foreground;
    }

    @Override
    public ViewModelStoreOwner getViewModelStoreOwner() {
        // The owner is created on first request and reused afterwards, so all callers share one
        // owner and its view models.
        if (viewModelStoreOwner == null) {
            viewModelStoreOwner = new AppViewModelStoreOwner();
        }
        return viewModelStoreOwner;
    }

    @Override
    public String getToken() {
        // The token is the application id constant.
        return AppBuildConfig.APPLICATION_ID;
    }

    @Override
    public boolean isRunning() {
        return active;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
