/*
 * Drives the main screen's function grid against a locally running Receiver with MenuFunctions
 * installed, checking that each feature's screen opens and that its effect shows up in the
 * receiver's event log or in the screen's status text. connect() sets up the bus and routes,
 * starts the receiver, grants permissions, builds MainActivity, pairs by the receiver's PIN and
 * waits for a filled grid. open() taps the grid item whose action class is the wanted screen and
 * passes to start(), which takes the next started intent, checks its target class and builds that
 * activity, recording it in opened and lastStarted. disconnect() destroys every opened screen,
 * then the main one, then stops the receiver.
 */
package com.renvivex.swstclient;

import static com.renvivex.swstclient.ConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivex.libscreencamera.base.BaseCameraRecorderTest.HostCodec;
import com.renvivex.receiver.MenuFunctions;
import com.renvivex.receiver.Receiver;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.ClickUtil;
import com.renvivex.swstclient.module.camera.activity.CameraActivity;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;
import com.renvivex.swstclient.module.desktop.decoder.MirroringDecoder;
import com.renvivex.swstclient.module.device.activity.DeviceListActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoListActivity;
import com.renvivex.swstclient.view.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each menu function, opened from the menu while connected to the receiver stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCodec.class)
public class MenuFeaturesTest {
    private Receiver receiver;
    private MenuFunctions functions;
    private ActivityController<MainActivity> main;
    /**
     * Every activity built by start(); disconnect() destroys them before the main screen and
     * before the receiver stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Intent of the most recent start(); the remote test hands it back to the main screen as the
     * request that the result answers.
     */
    private Intent lastStarted;

    @Before
    public void connect() throws Exception {
        ConnectTest.newEventBus();
        // the menu's tap debounce outlives a test: the app's clock starts again in the next one
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1000L);
        // The bus and routes are prepared before any activity is built, so the screens created in
        // this test use them.
        ConnectTest.routesFromThisApp();
        receiver = new Receiver("Room 1", 2).start();
        functions = MenuFunctions.install(receiver);
        // Granted up front so the camera and photo screens find these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks that setup posted to the main looper before pairing begins.
        shadowOf(Looper.getMainLooper()).idle();
        ConnectTest.connectByPin(main.get(), receiver.pin());
        // The tests look menu items up by adapter position, so the wait requires the grid to be
        // shown and to hold at least one item.
        waitFor(() -> grid().isShown() && grid().getAdapter() != null && grid().getAdapter().getCount() > 0);
    }

    @After
    public void disconnect() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        receiver.stop();
    }

    private GridView grid() {
        return main.get().findViewById(R.id.screen_projection_function_gridView);
    }

    /**
     * Taps the menu item that opens the given screen and starts what it started.
     */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        GridView grid = grid();
        // Clicks every position whose FunctionInfo action class is exactly the requested class;
        // the view is taken by child index i, which equals the position only while the grid's
        // first child is item 0.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FunctionInfo) grid.getAdapter().getItem(i)).getActionClass() == screen) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return start(screen);
    }

    private <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        // A one-element array carries the intent found inside the lambda out to the rest of the
        // method.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // A start may be recorded on the main activity or on the application, so each poll
            // checks the activity first and then the application.
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = intent;
            // An intent without a component ends no wait, so only an explicit start of a screen is
            // accepted.
            return intent != null && intent.getComponent() != null;
        });
        Intent intent = started[0];
        // Compared by class name because the intent holds a ComponentName rather than a Class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        lastStarted = intent;
        // Built from the very intent that was started so its extras reach the new screen; setup()
        // takes it through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void click(Activity activity, int list, int position) {
        AdapterView<?> view = activity.findViewById(list);
        // The view is null and the position doubles as the id, so the list's item listener gets
        // only position and id to work with.
        view.performItemClick(null, position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A file put into the host's MediaStore the way an app does: a row, then its bytes.
     */
    static Uri store(Uri collection, String name, String mimeType, byte[] bytes) throws Exception {
        // Inserts the row first to get a content Uri, then writes the bytes through that Uri;
        // QuickShareTest reuses this to seed the files it shares.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(collection, values);
        // Closing the stream before returning means the bytes are fully written before any screen
        // reads them.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    @Test
    public void photoPickedFromTheListIsShownOnTheReceiver() throws Exception {
        // Five bytes, the size the receiver is expected to report for beach.jpg.
        store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg", "image/jpeg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        PhotoListActivity list = open(PhotoListActivity.class);
        // Clicking position 0 only makes sense once the grid holds exactly the one stored image.
        waitFor(() -> ((GridView) list.findViewById(R.id.photo_gridView)).getCount() == 1);
        click(list, R.id.photo_gridView, 0);
        PhotoActivity photo = start(PhotoActivity.class);
        // The receiver logs the file's name, its byte count and the md5 check result; the photo
        // screen must then show photo_shown.
        waitFor(() -> functions.events().contains("opened beach.jpg, 5 bytes, md5 ok"));
        waitFor(() -> text(photo, R.id.photo_state_textView).equals(photo.getString(R.string.photo_shown)));
    }

    @Test
    public void documentPickedFromTheListIsOpenedOnTheReceiverAfterAFailedShare() throws Exception {
        // "%PDF-1.4" is 8 ASCII bytes, the size the receiver reports below.
        store(MediaStore.Files.getContentUri("external"), "report.pdf", "application/pdf", "%PDF-1.4".getBytes());
        DocumentListActivity list = open(DocumentListActivity.class);
        waitFor(() -> ((ListView) list.findViewById(R.id.document_listView)).getCount() == 1);
        // a file gone before its offer fails, and leaves nothing for the next share to cancel
        List<Integer> states = new CopyOnWriteArrayList<>();
        RxEventBus.observe(ActionEvent.class, DocumentHelper.ACTION_STATE).subscribe(event -> states.add(event.getArg1()));
        // This Uri has no row behind it; its outcome is seen only through the ACTION_STATE events
        // collected above.
        DocumentHelper.getInstance().share(list, Uri.parse("content://media/external/file/404"), "gone.pdf", "application/pdf");
        waitFor(() -> states.contains(DocumentHelper.STATE_FAILED));
        click(list, R.id.document_listView, 0);
        waitFor(() -> functions.events().contains("opened report.pdf, 8 bytes, md5 ok"));
        waitFor(() -> text(list, R.id.document_state_textView).equals(list.getString(R.string.document_shown, "report.pdf")));
        // Checked only after the second share was opened and shown, so neither share posted a
        // CANCELLED state in the meantime.
        assertFalse(states.contains(DocumentHelper.STATE_CANCELLED));
    }

    @Test
    public void documentTheReceiverRefusesIsCancelled() throws Exception {
        store(MediaStore.Files.getContentUri("external"), "notes.txt", "text/plain", "hello".getBytes());
        // Set before the tap so the receiver turns the offer down and the list shows
        // share_cancelled.
        functions.refuseShares(true);
        DocumentListActivity list = open(DocumentListActivity.class);
        waitFor(() -> ((ListView) list.findViewById(R.id.document_listView)).getCount() == 1);
        click(list, R.id.document_listView, 0);
        waitFor(() -> text(list, R.id.document_state_textView).equals(list.getString(R.string.share_cancelled)));
        // Comparing the whole list proves the receiver logged the refusal and nothing else, so the
        // file was never opened.
        assertEquals(Arrays.asList("refused notes.txt"), functions.events());
    }

    @Test
    public void cameraOpensAndItsStreamLinkReachesTheReceiver() throws Exception {
        // Opening the screen is enough: the receiver reports a 640x480 camera link and the
        // screen's state text turns to camera_streaming.
        CameraActivity camera = open(CameraActivity.class);
        waitFor(() -> functions.events().contains("camera 640x480 connected"));
        waitFor(() -> text(camera, R.id.camera_state_textView).equals(camera.getString(R.string.camera_streaming)));
    }

    @Test
    public void remoteSendsKeysAndTouchesAndReturnsItsPattern() throws Exception {
        ControllerActivity remote = open(ControllerActivity.class);
        remote.findViewById(R.id.controller_up).performClick();
        // One tap on the up control reaches the receiver as a down and an up event; containsAll
        // ignores their order and any other events.
        waitFor(() -> functions.events().containsAll(Arrays.asList("key 19 down", "key 19 up")));
        // The pattern asserted at the end is expected to come from this tap, carried back to the
        // main screen in the result below.
        remote.findViewById(R.id.controller_pattern_imageView).performClick();
        View touchpad = remote.findViewById(R.id.controller_touchpad);
        // Both events share time 0; the move from (10,10) to (14,7) arrives at the receiver as the
        // offsets 4.0 and -3.0.
        touchpad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touchpad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 14, 7, 0));
        waitFor(() -> functions.events().contains("touch 2 4.0,-3.0"));
        remote.finish();
        // The remote's result intent is handed to the main screen as the answer to lastStarted;
        // the assertion then reads the pattern the main screen stored in the app's Config.
        shadowOf(main.get()).receiveResult(lastStarted, Activity.RESULT_OK, shadowOf(remote).getResultIntent());
        assertEquals(ControllerActivity.PATTERN_TOUCHPAD, com.renvivex.swstclient.Config.getInstance().getConnectPattern());
    }

    @Test
    public void receiverDesktopFramesReachTheDecoder() throws Exception {
        // rendered is a static counter shared by every test, so it is zeroed before this one
        // counts frames.
        HostCodec.rendered.set(0);
        // a decoder with input buffers of a real one's size, passing its input through
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        RemoteDesktopActivity desktop = open(RemoteDesktopActivity.class);
        // SPS, PPS and pictures come out of the codec to be drawn
        waitFor(() -> HostCodec.rendered.get() >= 4);
        // Once frames are drawing, the desktop's status text is hidden.
        assertEquals(View.GONE, desktop.findViewById(R.id.desktop_state_textView).getVisibility());
        // a release after the shader thread has ended on its own ends the decoder's thread
        MirroringDecoder decoder = ReflectionHelpers.getField(desktop, "decoder");
        decoder.getMirror().release();
        // Waits until the decoder's started flag is cleared after the mirror's release.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(decoder, "started"));
        // The decoder's looper thread is captured before requestRelease so the test can join on
        // exactly the thread that release should end.
        Thread decoding = ((Handler) ReflectionHelpers.getField(decoder, "handler")).getLooper().getThread();
        decoder.requestRelease();
        // join waits at most five seconds; isAlive then tells whether the thread ended or the wait
        // ran out.
        decoding.join(5000);
        assertFalse(decoding.isAlive());
    }

    @Test
    public void deviceListShowsTheReceiversDevicesAndTheBadgeFollows() throws Exception {
        // The receiver is given a device asking in under the name Tablet; the list then holds two
        // entries and the main screen's badge marks the pending one.
        functions.ask(7, "Tablet");
        // The device icon is the BadgeView read below; clicking it starts the device list.
        main.get().findViewById(R.id.device_imageView).performClick();
        DeviceListActivity devices = start(DeviceListActivity.class);
        waitFor(() -> ((ListView) devices.findViewById(R.id.device_listView)).getCount() == 2);
        BadgeView badge = main.get().findViewById(R.id.device_imageView);
        waitFor(badge::isBadgeShown);
        // Position 1 is the second entry; picking it clears the badge and the receiver logs that
        // Tablet was let in.
        click(devices, R.id.device_listView, 1);
        waitFor(() -> !badge.isBadgeShown());
        assertTrue(functions.events().contains("let in Tablet"));
    }
}
