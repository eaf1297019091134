/*
 * Covers files shared into the app through ShareDispatchActivity, with a local Receiver running
 * MenuFunctions and AvPlayer. start() prepares bus, routes, permissions and battery exemption but
 * builds no main screen, because some tests launch it from the intent the dispatch screen
 * produced. share() sends ACTION_SEND with the file Uri and waits until the dispatch screen
 * finishes; delivered() passes its outgoing intent through a Parcel before startMain() uses it. A
 * file shared before connecting is sent on only after connect(), one shared while connected at
 * once, and started() follows the next launch to the expected screen.
 */
package com.renvivex.swstclient;

import static com.renvivex.swstclient.ConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.jalmezo.module_quickshare.DispatchViewModel;
import com.jalmezo.module_quickshare.ShareDispatchActivity;
import com.renvivex.receiver.AvPlayer;
import com.renvivex.receiver.MenuFunctions;
import com.renvivex.receiver.Receiver;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Files shared from another app's share sheet (ShareDispatchActivity) reach the receiver stand-in
 * on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickShareTest {
    private Receiver receiver;
    private MenuFunctions functions;
    private ActivityController<MainActivity> main;
    /**
     * Every activity built here, the main one included; stop() destroys them all before the
     * receiver halts.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        ConnectTest.newEventBus();
        ConnectTest.routesFromThisApp();
        receiver = new Receiver("Room 1", 2).start();
        functions = MenuFunctions.install(receiver);
        // Installs the player side whose FETCHED entries the video and audio tests wait for.
        AvPlayer.install(receiver);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // no battery settings screen on connecting
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        receiver.stop();
    }

    private void startMain(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(main);
        // Runs whatever the main screen posted during setup before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect() throws InterruptedException {
        ConnectTest.connectByPin(main.get(), receiver.pin());
        // Waits on the app-wide Config flag, which is all these tests need before sharing.
        waitFor(() -> Config.getInstance().isConnected());
    }

    /**
     * Another app shares the file: the dispatch screen opens and closes itself.
     */
    private ShareDispatchActivity share(String type, Uri uri) throws InterruptedException {
        return open(new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri));
    }

    private ShareDispatchActivity open(Intent intent) throws InterruptedException {
        ActivityController<ShareDispatchActivity> controller = Robolectric.buildActivity(ShareDispatchActivity.class, intent).setup();
        opened.add(controller);
        // Polls until the dispatch screen finishes itself, which it does whether it forwarded the
        // file or gave up.
        waitFor(controller.get()::isFinishing);
        return controller.get();
    }

    /**
     * The intent as the system hands it to the main screen: through a parcel.
     */
    private static Intent delivered(Intent intent) {
        // The forwarded intent must carry from_quick_share set to true; this fails before any
        // parcel work otherwise.
        assertTrue(intent.getBooleanExtra("from_quick_share", false));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start from position 0 where writing began; the new Intent holds only what
        // survives parcelling, as a real launch would.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /**
     * Starts the screen that the given activity started next.
     */
    private <T extends Activity> T started(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps each polled intent; any started intent ends the
        // wait and the class check below rejects a wrong one.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next[0]).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void photoSharedBeforeConnectingIsShownOnceConnected() throws Exception {
        Uri photo = MenuFeaturesTest.store(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.jpg", "image/jpeg",
                new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The null check right after shows the main screen starts nothing while still
        // disconnected.
        startMain(delivered(shadowOf(share("image/jpeg", photo)).getNextStartedActivity()));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        connect();
        // After connecting, the held photo is sent on to PhotoActivity and the receiver logs its 5
        // bytes.
        started(main.get(), PhotoActivity.class);
        waitFor(() -> functions.events().contains("opened beach.jpg, 5 bytes, md5 ok"));
    }

    @Test
    public void documentSharedWhileConnectedIsOpenedAtOnce() throws Exception {
        Uri document = MenuFeaturesTest.store(MediaStore.Files.getContentUri("external"), "report.pdf", "application/pdf",
                "%PDF-1.4".getBytes());
        startMain(new Intent());
        connect();
        share("application/pdf", document);
        // While connected, the main screen itself starts the document list, so started() reads
        // from main rather than from the dispatch screen.
        started(main.get(), DocumentListActivity.class);
        waitFor(() -> functions.events().contains("opened report.pdf, 8 bytes, md5 ok"));
    }

    @Test
    public void videoSharedWhileConnectedPlaysAtOnce() throws Exception {
        // 300 zero bytes suffice: the player logs the path and size it fetched, 300 here.
        Uri video = MenuFeaturesTest.store(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", new byte[300]);
        startMain(new Intent());
        connect();
        share("video/mp4", video);
        started(main.get(), AVActivity.class);
        waitFor(() -> AvPlayer.FETCHED.contains("/clip.mp4: 300 bytes"));
    }

    @Test
    public void audioSharedBeforeConnectingPlaysOnceConnected() throws Exception {
        Uri audio = MenuFeaturesTest.store(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", "audio/mpeg", new byte[200]);
        startMain(delivered(shadowOf(share("audio/mpeg", audio)).getNextStartedActivity()));
        connect();
        started(main.get(), AVActivity.class);
        waitFor(() -> AvPlayer.FETCHED.contains("/song.mp3: 200 bytes"));
    }

    @Test
    public void unsupportedTypeShowsTheFailureAndStartsNothing() throws Exception {
        Uri video = MenuFeaturesTest.store(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.avi", "video/avi", new byte[8]);
        startMain(new Intent());
        connect();
        ShareDispatchActivity dispatch = share("video/avi", video);
        // The dispatch screen toasts quick_share_fail for this type; the main screen then starts
        // nothing and the receiver logs no events.
        assertEquals(dispatch.getString(com.jalmezo.module_quickshare.R.string.quick_share_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(functions.events().isEmpty());
    }

    @Test
    public void intentWithNoFileEndsTheDispatchScreen() throws Exception {
        // An intent with no action, type or stream: the dispatch screen still finishes and starts
        // nothing.
        assertNull(shadowOf(open(new Intent())).getNextStartedActivity());
    }

    @Test
    public void aFileThatIsGoneGivesNoEntity() {
        DispatchViewModel model = new DispatchViewModel(RuntimeEnvironment.getApplication());
        Uri[] collections = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.getContentUri("external")};
        String[] types = {"image/png", "video/mp4", "audio/mpeg", "application/pdf"};
        // Handlers are indexed in the order image, video, audio, document to match collections and
        // types; no row with id 999 was inserted, so each returns null.
        for (int i = 0; i < types.length; i++) {
            assertNull(model.getHandlerList().get(i).handle(ContentUris.withAppendedId(collections[i], 999), types[i],
                    RuntimeEnvironment.getApplication()));
        }
    }
}
