/*
 * Stand-in for the old support library's ActivityCompat (com.android.support:support-compat),
 * through which ARouter starts a routed activity (HomeLauncher.openDeviceList). The old library is
 * left out because its resources clash with androidx's; these are the two calls ARouter makes.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Only these two calls exist here; the library's ActivityCompat also has requestPermissions and
 * many more.
 */
public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
