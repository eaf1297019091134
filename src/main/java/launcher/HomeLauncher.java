/*
 * Two static navigation helpers: one uses a plain Android intent and the other an ARouter path.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import core.AppInstance;

/**
 * Leaves for the launcher, or opens the device list, which is routed at DEVICE_LIST.
 */
public class HomeLauncher {
    public static final String DEVICE_LIST = "/device/deviceList";

    public static void goHome() {
        Context context = AppInstance.getInstance().getContext();
        // A MAIN intent with the HOME category brings up the home screen; NEW_TASK is required
        // because the app context starts it.
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openDeviceList() {
        ARouter.getInstance().build(DEVICE_LIST).navigation();
    }
}
