/*
 * MainActivity is driven against a Receiver on loopback that each test starts and stops, so no
 * connection carries over between tests. Tests connect by typed PIN, scanned QR text or an NFC
 * intent. They then call waitFor(), which advances the main looper's clock and also sleeps for
 * real so the receiver's threads can answer, until the menu or a status shows. Checks read the UI,
 * the private view model reached by reflection, and what the receiver logged or counted.
 * waitFor(), connectByPin() and newEventBus() are also used by ConnectStartScreenTest.
 */
package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cvte.libcongestioncontroller.model.TrafficNetworkStatus;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.receiver.Receiver;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.activity.QRCodeScannerActivity;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.device.logic.DeviceLogic;
import com.renvivex.swstclient.view.BadgeView;
import com.renvivex.swstclient.viewmodel.MainViewModel;
import com.talretec.libpincode.PinCodeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import core.AppInstance;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

/**
 * Connecting to the receiver stand-in (stubs/receiver) on loopback, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private Receiver receiver;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * A new event bus, as in a new process: activities that earlier tests left running listen on
     * the old one.
     */
    public static void newEventBus() throws ReflectiveOperationException {
        // Setting the private static field to null through reflection drops the bus held there. A
        // null target is how a static field is set.
        Field instance = RxEventBus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * ARouter, set up once, would start its routes from the first test's application: it starts
     * them from this test's.
     */
    public static void routesFromThisApp() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                RuntimeEnvironment.getApplication());
    }

    @Before
    public void start() throws Exception {
        newEventBus();
        // A new receiver is started before the activity for every test, and stop() shuts it down
        // after the activity is destroyed.
        receiver = new Receiver("Room 1", 2).start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // The activity is taken through pause, stop and destroy before its receiver is stopped.
        controller.pause().stop().destroy();
        receiver.stop();
    }

    /**
     * Runs the app's clock on in 10 ms steps until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows up to 3000 steps, each advancing the looper's clock by 10 ms and sleeping 10
        // ms of real time, so about 30 s of each before failing with "timed out". The sleep gives
        // threads outside the main looper real time to run.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Types the PIN on the connect page and taps connect.
     */
    public static void connectByPin(Activity activity, String pin) {
        ((EditText) activity.findViewById(R.id.connect_pin_editText)).setText(pin);
        // The click itself runs at once, but anything that waits on the receiver's reply needs
        // waitFor afterwards.
        activity.findViewById(R.id.connect_button).performClick();
    }

    private boolean menuShown() {
        GridView grid = activity.findViewById(R.id.screen_projection_function_gridView);
        // its items laid out
        return grid.isShown() && grid.getChildCount() > 0;
    }

    private MainViewModel viewModel() throws ReflectiveOperationException {
        Field field = MainActivity.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        // The view model is kept in a private field of MainActivity, so it is read by reflection.
        return (MainViewModel) field.get(activity);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.connect_status_textView)).getText().toString();
    }

    @Test
    public void pinConnectShowsTheMenuForTheReceiverType() throws Exception {
        connectByPin(activity, receiver.pin());
        waitFor(this::menuShown);

        // The first message the receiver logged must be the connect request, and it must carry the
        // configured default mode.
        ConnectRequest request = (ConnectRequest) receiver.log().get(0);
        assertEquals(Config.getInstance().getDefaultMode(), request.getConnectType());
        assertEquals("Room 1", Config.getInstance().getReceiverName());
        GridView grid = activity.findViewById(R.id.screen_projection_function_gridView);
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter, so every item counts in adapter order, not only the
        // children laid out on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((FunctionInfo) grid.getAdapter().getItem(i)).getTitle());
        }
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.function_av, R.string.function_photo, R.string.function_document,
                R.string.function_camera, R.string.function_controller, R.string.function_desktop}) {
            expected.add(activity.getString(id));
        }
        assertEquals(expected, titles);
    }

    @Test
    public void anEmptyOrWrongPinShowsItsFailureOnThePage() throws Exception {
        connectByPin(activity, "");
        // The empty PIN is rejected as soon as connect is tapped, so its status can be read
        // without waiting.
        assertEquals(activity.getString(R.string.connect_pin_empty), status());
        // the 9-digit PIN of this machine at a port of the table where nothing listens
        int free = 0;
        for (int port : Receiver.PIN_PORTS) {
            // This keeps the last port in PIN_PORTS that is not the receiver's. If the receiver
            // uses the last port, the one before it is kept instead.
            free = port == receiver.port() ? free : port;
        }
        connectByPin(activity, PinCodeManager.generatePinCode(true, 0, free, ""));
        waitFor(() -> status().equals(activity.getString(R.string.connect_pin_invalid)));
        // The failed attempt must not have reached the receiver at all.
        assertTrue(receiver.log().isEmpty());
        assertFalse(Config.getInstance().isConnected());
    }

    @Test
    public void qrCodeTextConnects() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // QRCodeView takes the text from this property as what it scanned, with the receiver's PIN
        // in a pinCode query parameter. It is cleared in finally so later tests scan nothing.
        System.setProperty(QRCodeView.TEXT_PROPERTY, "https://join.example/screen?pinCode=" + receiver.pin());
        try {
            activity.findViewById(R.id.ic_top_bar_right).performClick();
            Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
            QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scan).setup().get();
            // The scanner must have read the text and finished within setup, so its result is
            // ready to hand back.
            assertTrue(scanner.isFinishing());
            shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        } finally {
            System.clearProperty(QRCodeView.TEXT_PROPERTY);
        }
        waitFor(this::menuShown);
    }

    @Test
    public void nfcTagConnectsOnItsWifiAndOtherwiseGuidesToTheHotspot() throws Exception {
        // The tag's JSON points at loopback and at this receiver's port, with an SSID and a
        // password for the hotspot.
        String json = "{\"ssid\":\"Room 1\",\"password\":\"secret\",\"apIp\":\"127.0.0.1\",\"port\":" + receiver.port() + "}";
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{
                new NdefMessage(NdefRecord.createMime("application/json", json.getBytes(StandardCharsets.UTF_8)))});
        // newIntent delivers the tag to the running activity as a new intent, without building a
        // second one.
        controller.newIntent(tag);
        // The phone is not yet on the tag's Wi-Fi, so the hotspot guide must open. The guide names
        // the SSID, the password is copied to the clipboard, and no phone reaches the receiver.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hotspot_guide_textView) != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertTrue(((TextView) guide.findViewById(R.id.hotspot_guide_textView)).getText().toString().contains("Room 1"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, receiver.phoneCount());

        // the phone joins the screen's Wi-Fi (as the view model sees it: the view model factory keeps
        // the application it was first given)
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Room 1");
        // The Wi-Fi state is set on the WifiManager of the view model's own application, since the
        // existing comment notes that application can differ from this test's.
        shadowOf((WifiManager) viewModel().getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        controller.newIntent(tag);
        // The same tag must now connect, and it must also end with the cast granted.
        waitFor(() -> menuShown() && AppInstance.getCastManager().isGranted());
        // the tag seen again with the app in the background opens a second main screen in its
        // task, which closes itself and leaves the connection as it is
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, tag);
        // A second MainActivity that is not its task's root must finish during create.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
        second.destroy();
        // After that second activity is destroyed, the grant and the single phone on the receiver
        // remain.
        assertTrue(AppInstance.getCastManager().isGranted());
        assertEquals(1, receiver.phoneCount());
    }

    @Test
    public void theUserDisconnectsFromTheMenuThroughTheConnectPage() throws Exception {
        connectByPin(activity, receiver.pin());
        waitFor(this::menuShown);
        View control = activity.findViewById(R.id.connect_control_imageView);
        // The control tap leaves the menu for the connect page, which still reports the connection
        // to Room 1.
        control.performClick();
        waitFor(() -> activity.findViewById(R.id.connect_status_textView).isShown());
        assertFalse(menuShown());
        assertEquals(activity.getString(R.string.connect_connected, "Room 1"), status());
        // Back on the connect page brings the menu back
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(this::menuShown);
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // A second tap shows the connect page with its button now reading disconnect.
        control.performClick();
        waitFor(() -> activity.findViewById(R.id.connect_button).isShown());
        TextView button = activity.findViewById(R.id.connect_button);
        assertEquals(activity.getString(R.string.connect_disconnect), button.getText().toString());
        button.performClick();
        // Disconnect is complete only once the receiver has dropped the phone and the PIN field is
        // back. The control icon then goes, and the config reports not connected.
        waitFor(() -> receiver.phoneCount() == 0 && activity.findViewById(R.id.connect_pin_editText).isShown());
        assertFalse(menuShown());
        assertEquals(View.GONE, control.getVisibility());
        assertFalse(Config.getInstance().isConnected());
    }

    @Test
    public void theCpuStaysAwakeInTheBackgroundUntilTheAppFinishes() throws Exception {
        connectByPin(activity, receiver.pin());
        waitFor(this::menuShown);
        // With the activity stopped while connected, the latest wake lock must be held. finish()
        // must release it.
        controller.pause().stop();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        activity.finish();
        assertFalse(wakeLock.isHeld());
        // The activity is brought back to resumed, so the @After teardown can pause, stop and
        // destroy it in that order.
        controller.start().resume();
    }

    @Test
    public void theReceiverClosingReturnsToTheConnectPageUntilItIsBack() throws Exception {
        connectByPin(activity, receiver.pin());
        waitFor(this::menuShown);
        // The port is kept so that the new receiver can come back on the same address.
        int port = receiver.port();
        receiver.stop();
        waitFor(() -> status().equals(activity.getString(R.string.connect_closed)));
        assertFalse(menuShown());
        assertFalse(Config.getInstance().isConnected());
        // the connect page watches the address and connects again once the receiver answers
        receiver = new Receiver("Room 1", 2).start(port);
        waitFor(this::menuShown);
    }

    @Test
    public void heartbeatRoundTripsSetTheSignalLevel() throws Exception {
        connectByPin(activity, receiver.pin());
        waitFor(this::menuShown);
        MainViewModel model = viewModel();
        // a heartbeat goes out each second of the app's clock; the receiver answers this one 500 ms late
        Receiver.Handler answer = receiver.handler(Receiver.TYPE_HEARTBEAT, Receiver.ID_HEARTBEAT);
        Queue<Runnable> held = new ConcurrentLinkedQueue<>();
        // The replacement handler only queues each heartbeat answer, so the test decides when it
        // goes out.
        receiver.handle(Receiver.TYPE_HEARTBEAT, Receiver.ID_HEARTBEAT,
                (r, phone, message) -> held.add(() -> answer.handle(r, phone, message)));
        waitFor(() -> !held.isEmpty());
        // The app's clock moves 500 ms before the first held answer is sent, so that round trip
        // counts as at least 500 ms and the level drops to Bad. Later heartbeats stay queued and
        // are never answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        held.poll().run();
        waitFor(() -> model.getSignalLevel().getValue() == TrafficNetworkStatus.Bad);
        // then at once again
        receiver.handle(Receiver.TYPE_HEARTBEAT, Receiver.ID_HEARTBEAT, answer);
        waitFor(() -> model.getSignalLevel().getValue() == TrafficNetworkStatus.Excellent);
    }

    @Test
    public void grantAndDeviceCheckEventsShowAndClearTheBadgeAndThePopup() throws Exception {
        connectByPin(activity, receiver.pin());
        waitFor(this::menuShown);
        // the stand-in grants each phone that connects
        BadgeView device = activity.findViewById(R.id.device_imageView);
        // The grant makes the device icon visible, shows a popup and marks the cast as granted.
        waitFor(() -> device.getVisibility() == View.VISIBLE);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(AppInstance.getCastManager().isGranted());

        // A check request from the receiver shows the badge on the device icon, and a check-done
        // message clears it.
        receiver.send(DeviceLogic.TYPE_DEVICE, DeviceLogic.ID_CHECK_REQUEST, new Message());
        waitFor(device::isBadgeShown);
        receiver.send(DeviceLogic.TYPE_DEVICE, DeviceLogic.ID_CHECK_DONE, new Message());
        waitFor(() -> !device.isBadgeShown());

        // A grant message carrying false hides the device icon, closes the popup and revokes the
        // cast grant.
        receiver.send(Receiver.TYPE_CONNECT, Receiver.ID_GRANTED, Receiver.granted(false));
        waitFor(() -> device.getVisibility() == View.GONE);
        assertFalse(popup.isShowing());
        assertFalse(AppInstance.getCastManager().isGranted());
    }
}
