/*
 * MainActivity's first screens and the app's startup wiring are exercised under Robolectric.
 * start() builds and sets up MainActivity, then idles the main looper so startup fragments and
 * dialogs are in place. latestDialog() and click() act on the most recent dialog and drain the
 * looper after each click. The tests cover ARouter routes, the local data store and the logger,
 * the agreement flow with its answer kept in SettingsPrefs, the top-bar buttons and the back key,
 * and cache clearing on low memory.
 */
package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.activity.QRCodeScannerActivity;
import com.renvivex.swstclient.connectmode.ConnectModeManager;
import com.renvivex.swstclient.fragment.ConnectFragment;
import com.renvivex.swstclient.fragment.MenuFragment;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.route.IntentRoute;
import com.renvivex.swstclient.module.base.util.BitmapUtil;
import com.renvivex.swstclient.module.settings.SettingsPrefs;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;
import com.talretec.libdatastore.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and making it visible before
        // the looper is drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Draining after the click lets the button's handlers run, along with any dialog or finish
        // they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupsSetUpRoutesStoreAndLog() throws InterruptedException {
        // The "/main/app" route must lead to the App object, and its version must match the build
        // config.
        Object app = ARouter.getInstance().build("/main/app").navigation();
        assertTrue(app instanceof App);
        assertEquals(AppBuildConfig.VERSION_NAME, ((App) app).getAppVersion());
        IConnectModeManager modes = ARouter.getInstance().navigation(IConnectModeManager.class);
        assertTrue(modes instanceof ConnectModeManager);
        modes.setLocked(true);
        assertTrue(modes.isLocked());
        // The lock is cleared again, so later use of the same manager starts unlocked.
        modes.setLocked(false);
        Intent main = ARouter.getInstance().navigation(IntentRoute.class).createIntent(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The store is ready before any routed provider reads it.
        LocalDataManager.INSTANCE.write("start_probe", 7);
        assertEquals(7, LocalDataManager.INSTANCE.readInt("start_probe", 0));
        // The test polls every 100 ms, at most 50 times (about 5 s), for the logger to report
        // itself initialized before the assertion below.
        for (int i = 0; i < 50 && !Logger.isInitialized(); i++) {
            Thread.sleep(100);
        }
        assertTrue(Logger.isInitialized());
    }

    @Test
    public void firstStartShowsTheConnectPageAndTheAgreement() {
        MainActivity activity = start();
        // Fragments are looked up by their class name, which serves as their tag.
        Fragment connect = activity.getSupportFragmentManager().findFragmentByTag(ConnectFragment.class.getName());
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getName());
        assertTrue(connect.isVisible());
        assertTrue(menu.isHidden());
        assertEquals(activity.getString(R.string.agreement_title), shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void decliningTheAgreementClosesTheScreen() {
        MainActivity activity = start();
        // Declining must finish the activity and leave the agreement recorded as not accepted.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(SettingsPrefs.isAgreementAccepted());
    }

    @Test
    public void acceptingTheAgreementGoesOnToTheLocationNotice() {
        MainActivity activity = start();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertTrue(SettingsPrefs.isAgreementAccepted());
        assertEquals(activity.getString(R.string.location_notice_title), shadowOf(latestDialog()).getTitle().toString());
        // Agreed once, a later start asks nothing about the agreement.
        ShadowDialog.reset();
        start();
        AlertDialog next = latestDialog();
        // activity here is the first instance and is used only to resolve the title string.
        assertTrue(next == null || !activity.getString(R.string.agreement_title).equals(shadowOf(next).getTitle().toString()));
    }

    @Test
    public void topBarOpensSettingsAndTheScannerAndBackMovesTheTaskBack() {
        // Camera permission is granted before start, and the scan tap below is expected to start
        // QRCodeScannerActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        activity.findViewById(R.id.ic_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The default of true in this read means a missing extra fails the check. Only an explicit
        // false passes.
        assertFalse(settings.getBooleanExtra("key_show_hint", true));

        View scan = activity.findViewById(R.id.ic_top_bar_right);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        // The scanner is started for a result, so it is read from the for-result queue rather than
        // from getNextStartedActivity.
        assertEquals(QRCodeScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Back must be reported as handled and must move the task back rather than finish the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lowMemoryClearsTheImageAndAppCaches() {
        ShareApplication app = (ShareApplication) RuntimeEnvironment.getApplication();
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The retriever returns this frame for the path at time 1, so BitmapUtil can load and
        // cache a bitmap without a real file.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 1, frame);
        BitmapUtil.loadBitmap("/sdcard/clip.mp4", 32, true);
        assertNotNull(BitmapUtil.getCachedBitmap("/sdcard/clip.mp4"));
        // The pool is cast to LruBitmapPool so its size can be read. Putting one bitmap in makes
        // that size positive.
        LruBitmapPool pool = (LruBitmapPool) Glide.get(app).getBitmapPool();
        pool.put(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        assertTrue(pool.getCurrentSize() > 0);

        // A single onLowMemory call must empty both the BitmapUtil cache and Glide's bitmap pool.
        app.onLowMemory();

        assertNull(BitmapUtil.getCachedBitmap("/sdcard/clip.mp4"));
        assertEquals(0, pool.getCurrentSize());
    }
}
