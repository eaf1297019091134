/*
 * Runs screen mirroring end to end: the menu's ScreenProjectionFragment and its mirroring view on
 * one side, and a Receiver wrapped by a ScreenReceiver on loopback on the other. startApp builds
 * MainActivity and finds the fragment and view, and connect pairs by PIN. The system's part is
 * played by hand: allowCapture answers the consent request with the grant from captureGrant and
 * starts ScreenRecordService from the intent the app started, while HostCodec and HostAudio shadow
 * the codec and the audio policy. The presenter, recorder, encoder and draw task are reached
 * through ReflectionHelpers by field name, so renaming those fields breaks these tests. assertIdle
 * checks that a session has been fully torn down.
 */
package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.renvivex.libscreencamera.base.BaseCameraRecorderTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.libscreencamera.base.BaseCameraRecorderTest.HostCodec;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.screen.ScreenMessage;
import com.renvivex.receiver.Receiver;
import com.renvivex.receiver.ScreenReceiver;
import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.ConnectTest;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.fragment.MenuFragment;
import com.renvivex.swstclient.module.screen.fragment.ScreenProjectionFragment;
import com.talretec.libdatastore.LocalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import core.AppInstance;

/**
 * Screen mirroring from the menu to the receiver stand-in (stubs/receiver) on loopback. The tests
 * play the system: its capture consent, the start of the record service, and the host's codec and
 * audio service below.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {HostCodec.class, ScreenMirroringTest.HostAudio.class})
public class ScreenMirroringTest {

    /** The host's audio service, which lets the app capture other apps' sound, 4 KB each 20 ms. */
    @Implements(AudioManager.class)
    public static class HostAudio extends ShadowAudioManager {
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            // Marking the policy registered and returning 0 (AudioManager.SUCCESS) lets the app go
            // on to capture through it.
            policy.setRegistration("host");
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    // Each read blocks 20 ms and reports the full requested size, so audio arrives
                    // at a steady rate whatever the buffer holds.
                    SystemClock.sleep(20);
                    return sizeInBytes;
                }
            });
            return 0;
        }
    }

    private Receiver receiver;
    private ScreenReceiver screenReceiver;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ScreenProjectionFragment screen;
    private View mirroringView;

    @Before
    public void startApp() throws Exception {
        ConnectTest.newEventBus();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // The menu fragment is found by its class-name tag, and the screen fragment is a child of
        // it.
        MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getName());
        screen = (ScreenProjectionFragment) menu.getChildFragmentManager().findFragmentById(R.id.fragment_screen_projection);
        mirroringView = screen.getView().findViewById(R.id.screen_mirroring_view);
        // parameters is static, so entries left by an earlier test are cleared before any waitFor
        // can match them.
        HostCodec.parameters.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        // Not every test connects, so receiver may still be null here.
        if (receiver != null) {
            receiver.stop();
        }
    }

    private void connect() throws Exception {
        receiver = new Receiver("Room 1", 2).start();
        screenReceiver = new ScreenReceiver(receiver);
        ConnectTest.connectByPin(activity, receiver.pin());
        waitFor(() -> Config.getInstance().isConnected());
    }

    /** The consent screen's yes: a projection token whose stop calls back, as the system's does. */
    static Intent captureGrant() {
        // The one-element array is a mutable holder for the lambda. start stores the app's
        // callback and stop calls onStop on it, so stop assumes start came first.
        IMediaProjectionCallback[] callback = new IMediaProjectionCallback[1];
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "start":
                            callback[0] = (IMediaProjectionCallback) args[0];
                            return null;
                        case "stop":
                            callback[0].onStop();
                            return null;
                        // The virtual display flags are handed back unchanged.
                        case "applyVirtualDisplayFlags":
                            return args[0];
                        case "getTaskId":
                        case "hashCode":
                            return -1;
                        case "equals":
                            // Identity equality, matching the hashCode above, which is the same
                            // for every token.
                            return proxy == args[0];
                        default:
                            // Any other method that returns boolean gets true; everything else
                            // gets null, so void calls do nothing.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy, so code that turns the
        // binder into an IMediaProjection gets the proxy directly, with no IPC.
        binder.attachInterface(token, "android.media.projection.IMediaProjection");
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    /** The system's side: the consent screen says yes, and the record service starts. */
    private void allowCapture() {
        // The grant is the answer to the consent request the app actually started, so the request
        // code matches.
        shadowOf(activity).receiveResult(nextConsent(), Activity.RESULT_OK, captureGrant());
        // Waits until the app has asked to start ScreenRecordService; other services it started
        // are skipped.
        Intent start = next(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedService, ScreenRecordService.class.getName());
        // The service is created and given a start command with start id 1, as the system would do
        // on that request.
        Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        idle();
    }

    /** The system's capture consent screen, the next time the app asks for it. */
    private Intent nextConsent() {
        return next(() -> {
            // Returns null when no started activity is left, which ends the draining loop below
            // for this poll.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            return started == null ? null : started.intent;
        }, "com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity");
    }

    /** The next of the started intents for this class, once it is started. */
    private static Intent next(Supplier<Intent> started, String className) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            do {
                // Drains started intents until one is for className or none remain; any intent
                // that doesn't match is consumed and lost.
                found[0] = started.get();
            } while (found[0] != null && (found[0].getComponent() == null || !className.equals(found[0].getComponent().getClassName())));
            // waitFor repeats the drain until the wanted intent appears.
            return found[0] != null;
        });
        return found[0];
    }

    private void tap(int id) {
        mirroringView.findViewById(id).performClick();
        idle();
    }

    /** Shares with the sound already allowed, and waits for the encoder of an accepted session. */
    private Object share() {
        // With RECORD_AUDIO already granted, the tap skips the sound notice and the permission
        // request that the first test goes through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.mirror_action_button);
        allowCapture();
        return encoderOnceShown();
    }

    private Object encoderOnceShown() {
        // The encoder is read only after the state shows mirror_on, and is returned only once its
        // encoding flag is true.
        waitFor(() -> stateText().equals(activity.getString(R.string.mirror_on)));
        Object encoder = ReflectionHelpers.getField(recorder(), "encoder");
        waitFor(() -> ReflectionHelpers.getField(encoder, "encoding"));
        return encoder;
    }

    private Object recorder() {
        // The recorder is held by the fragment's presenter, and is null when no session is
        // running.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mMirroringPresenter"), "recorder");
    }

    /** The menu is idle: nothing captured, streamed or held by a service. */
    private void assertIdle() {
        waitFor(() -> stateText().equals(activity.getString(R.string.mirror_state)));
        assertFalse(screen.isScreenServiceStarted());
        assertNull(recorder());
        assertFalse(AppInstance.getStreamManager().getVideoStream().isConnected());
        // Each call consumes one stopped-service record, so every session a test ends needs its
        // own assertIdle.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ScreenRecordService.class.getName(), stopped.getComponent().getClassName());
    }

    private boolean received(int commandId) {
        for (Message message : receiver.log()) {
            if (message instanceof ScreenMessage && message.getCommandId() == commandId) {
                return true;
            }
        }
        return false;
    }

    /** What the encoder's input Surface would hand the codec on a device, queued on its input. */
    private static void feed(MediaCodec codec, String bytes, int flags) {
        // released counts output buffers the encoder has released; waiting for it to rise shows
        // the queued bytes were drained and sent on.
        AtomicInteger released = ((HostCodec) Shadow.extract(codec)).released;
        int before = released.get();
        codec.getInputBuffer(0).put(bytes.getBytes());
        // The length is the character count, which equals the byte count for these ASCII strings.
        codec.queueInputBuffer(0, 0, bytes.length(), 0, flags);
        waitFor(() -> released.get() > before);
    }

    private static void await(CountDownLatch latch) {
        try {
            // A 30 s timeout fails the test with false; an interrupt is rethrown unchecked so the
            // method can be called from a Runnable.
            assertTrue(latch.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf turns a null title into "null", so a dialog without a title fails the
        // compare instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private String stateText() {
        return ((TextView) mirroringView.findViewById(R.id.mirror_state_text)).getText().toString();
    }


    @Test
    public void sharingFromTheMenuStreamsToTheReceiverUntilTheUserStops() throws Exception {
        connect();
        tap(R.id.mirror_action_button);
        // Without RECORD_AUDIO, the first tap shows the sound notice; its positive button leads to
        // the runtime request, whose grant is delivered by hand.
        AlertDialog notice = latestDialog();
        assertEquals(activity.getString(R.string.string_audio_record_permission_warn_title), title(notice));
        press(notice, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        allowCapture();
        // the receiver names its streams and accepts once the video stream is open
        Object encoder = encoderOnceShown();
        // The first ScreenMessage the receiver logged is the app's start request, which asks for
        // audio in ADTS framing.
        ScreenMessage start = (ScreenMessage) receiver.log().stream().filter(m -> m instanceof ScreenMessage).findFirst().get();
        assertTrue(start.isAudio() && start.isAdts());
        // Frames logged as "audio …" show the captured sound is reaching the receiver.
        waitFor(() -> screenReceiver.frames().stream().anyMatch(frame -> frame.startsWith("audio ")));

        // the host's codec has no input Surface: bytes queued on its input take the encoder's way out
        MediaCodec codec = ReflectionHelpers.getField(encoder, "codec");
        // Frames are logged as "video <length>", with " config" added for config buffers, so the
        // 6-byte config and the 3-byte key frame appear as "video 6 config" and "video 3".
        feed(codec, "SPSPPS", MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        feed(codec, "IDR", MediaCodec.BUFFER_FLAG_KEY_FRAME);
        waitFor(() -> screenReceiver.frames().contains("video 3"));
        assertTrue(screenReceiver.frames().contains("video 6 config"));

        // A second tap on the same button ends the session, and the receiver then gets ID_EXIT.
        tap(R.id.mirror_action_button);
        assertIdle();
        waitFor(() -> received(ScreenMessage.ID_EXIT));
    }

    @Test
    public void theReceiverAsksAndEndsAndFailuresAndFullScreensStop() throws Exception {
        connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The receiver asks for the screen first; the capture consent is still needed before
        // anything streams.
        screenReceiver.askScreen();
        allowCapture();
        encoderOnceShown();
        // The app's first screen message carries arg 1 in a session the receiver asked for.
        assertEquals(1, ((ScreenMessage) receiver.log().stream().filter(m -> m instanceof ScreenMessage).findFirst().get()).getArg());
        // another device takes the screen over
        screenReceiver.exit(2);
        assertIdle();
        assertEquals(activity.getString(R.string.race_screen), shadowOf(latestDialog()).getMessage().toString());

        // answerWith sets the receiver's reply to later start requests; a failure ends the session
        // with a toast, and out of range with a dialog.
        screenReceiver.answerWith(ScreenMessage.RESULT_FAILURE);
        tap(R.id.mirror_action_button);
        allowCapture();
        assertIdle();
        assertEquals("The screen can't show this phone now.", ShadowToast.getTextOfLatestToast());

        screenReceiver.answerWith(ScreenMessage.RESULT_OUT_OF_RANGE);
        tap(R.id.mirror_action_button);
        allowCapture();
        assertIdle();
        assertEquals(activity.getString(R.string.mirror_out_of_range), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void receiverControlsReachTheEncoder() throws Exception {
        connect();
        Object encoder = share();
        // An absolute rate reaches the codec as video-bitrate, while a factor only changes the
        // encoder's own bitrate factor.
        screenReceiver.bitrateBps(900_000);
        waitFor(() -> HostCodec.parameters.contains("video-bitrate=900000"));
        screenReceiver.bitrate(0.75f);
        waitFor(() -> (float) ReflectionHelpers.callInstanceMethod(encoder, "getBitrateFactor") == 0.75f);
        // A key-frame request reaches the codec as request-sync=0.
        screenReceiver.syncKeyFrame();
        waitFor(() -> HostCodec.parameters.contains("request-sync=0"));
        // the draw thread spends a drop on its next frame: it is held until the drop has been seen
        Object drawTask = ReflectionHelpers.getField(recorder(), "drawTask");
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch seen = new CountDownLatch(1);
        // The queued Runnable signals held and then blocks on seen, so the draw thread is parked
        // inside it while the drop is sent.
        ReflectionHelpers.callInstanceMethod(drawTask, "queueEvent", ReflectionHelpers.ClassParameter.from(Runnable.class, (Runnable) () -> {
            held.countDown();
            await(seen);
        }));
        await(held);
        screenReceiver.dropFrame(400);
        // dropFrameMs reads 400 before the thread can spend it; releasing seen afterwards lets the
        // next frame use it.
        waitFor(() -> ((AtomicLong) ReflectionHelpers.getField(drawTask, "dropFrameMs")).get() == 400);
        seen.countDown();
        // The receiver's encode parameters reach the codec as a parameter set that includes width.
        screenReceiver.encodeParameters(640, 360, false);
        waitFor(() -> HostCodec.parameters.stream().anyMatch(p -> p.startsWith("width=")));
        // a new resolution restarts the encoder at that size
        screenReceiver.changeResolution(480, 270);
        waitFor(() -> ReflectionHelpers.getField(encoder, "encodeSize").toString().equals("480x270"));
        // The window count and the grab report are shown in the state text, and a grab also sets
        // Config's grab hint to 1.
        screenReceiver.windowNum(3);
        waitFor(() -> stateText().equals(activity.getString(R.string.mirror_windows, 3)));
        screenReceiver.grabReport(true);
        waitFor(() -> stateText().equals(activity.getString(R.string.mirror_grabbed)));
        assertEquals(1, Config.getInstance().getGrabHintState());
    }

    @Test
    public void clarityPickReachesTheEncoderAndIsKept() throws Exception {
        connect();
        Object encoder = share();
        View clarity = mirroringView.findViewById(R.id.mirror_clarity_button);
        // At protocol version 62 the popup hides Auto, and at 64 it shows it, so the version must
        // be set before each click.
        Config.getInstance().setProtocolVersion(62);
        clarity.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Auto is offered only to a receiver that speaks CTCP
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.id_clarity_auto).getVisibility());
        window.dismiss();
        Config.getInstance().setProtocolVersion(64);
        clarity.performClick();
        window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.id_clarity_auto).getVisibility());

        // Picking Excellent closes the popup, stores 3 under key_clarity_option, and sets the
        // factor to 6.
        window.getContentView().findViewById(R.id.id_clarity_excellent).performClick();
        idle();
        assertFalse(window.isShowing());
        assertEquals(3, LocalDataManager.INSTANCE.readInt("key_clarity_option", 0));
        assertEquals(6f, (float) ReflectionHelpers.callInstanceMethod(encoder, "getBitrateFactor"), 0f);
        model.Size size = ReflectionHelpers.callInstanceMethod(encoder, "getEncodedSize");
        // The bitrate is width × height × 6; for a 480×270 encode that would be 777,600.
        waitFor(() -> HostCodec.parameters.contains("video-bitrate=" + size.width * size.height * 6));
    }

    @Test
    public void turningThePhoneWhileSharingKeepsTheLinkAndTurnsThePicture() throws Exception {
        connect();
        Object encoder = share();
        model.Size portrait = ReflectionHelpers.callInstanceMethod(encoder, "getEncodedSize");
        // The encode starts in portrait, so a turn can be checked as a swap of width and height.
        assertTrue(portrait.width < portrait.height);
        // the system turns the screen and tells the app
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        waitFor(() -> {
            model.Size size = ReflectionHelpers.callInstanceMethod(encoder, "getEncodedSize");
            return size.width == portrait.height && size.height == portrait.width;
        });
        // The same activity instance survives, the command link stays up, the receiver still
        // counts one phone, and the state text still reads mirror_on.
        assertSame(activity, controller.get());
        assertTrue(AppInstance.getSocketManager().getCommandClient().isConnected());
        assertEquals(1, receiver.phoneCount());
        assertEquals(activity.getString(R.string.mirror_on), stateText());
    }

    @Test
    public void anAskDuringTheConsentThenTwoCancelsLeavesShareAskingAgain() throws Exception {
        connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.mirror_action_button);
        // Asking while the consent is still pending makes the app request consent a second time,
        // so two requests are open.
        screenReceiver.askScreen();
        Intent first = nextConsent();
        Intent second = nextConsent();
        // Cancelling both returns the view to its idle text, and a later tap must still be able to
        // start a session.
        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(second, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(R.string.mirror_state), stateText());
        tap(R.id.mirror_action_button);
        allowCapture();
        encoderOnceShown();
    }

    @Test
    public void connectModesShowTheirNoticesAndAnswerTheScreen() throws Exception {
        connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the receiver turns to controlled mode: its host must allow each phone
        FlexibleMessage controlled = new FlexibleMessage();
        // A connect message with mode 1 switches the receiver to controlled mode, and WAIT makes
        // it hold each start request.
        controlled.setPayload("{\"messageId\":5,\"mode\":1}");
        receiver.send(Receiver.TYPE_CONNECT, 0x04, controlled);
        screenReceiver.answerWith(ScreenReceiver.WAIT);
        waitFor(() -> AppInstance.getConnectModeManager().isActive());
        tap(R.id.mirror_action_button);
        allowCapture();
        // While the host decides, the app shows master_request_wait, and its positive button
        // withdraws the request.
        AlertDialog waiting = latestDialog();
        assertEquals(activity.getString(R.string.master_request_wait), title(waiting));
        // Cancel withdraws the request
        press(waiting, DialogInterface.BUTTON_POSITIVE);
        assertIdle();

        // the host refuses: the waiting notice goes, the refusal shows, OK ends the session
        tap(R.id.mirror_action_button);
        allowCapture();
        AlertDialog asking = latestDialog();
        // The refusal is sent only after the receiver has got a frame, so it arrives during an
        // open session.
        waitFor(() -> screenReceiver.frames().size() > 0);
        screenReceiver.answer(ScreenMessage.RESULT_DENIED);
        waitFor(() -> !asking.isShowing());
        assertEquals(activity.getString(R.string.master_request_refuse), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertIdle();

        // in master mode there is nothing to wait for, only a refusal to tell of
        AppInstance.getConnectModeManager().setMode(2);
        ShadowDialog.reset();
        screenReceiver.answerWith(ScreenMessage.RESULT_DENIED);
        tap(R.id.mirror_action_button);
        allowCapture();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.master_request_refuse), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertIdle();
    }

    @Test
    public void soundNoticeShowsOnceWhenTheSystemAlsoWantsARationale() {
        // Even when the system also wants a rationale, only one sound notice may be showing after
        // a single tap.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        tap(R.id.mirror_action_button);
        int notices = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            notices += dialog.isShowing() && activity.getString(R.string.string_audio_record_permission_warn_title)
                    .equals(title((AlertDialog) dialog)) ? 1 : 0;
        }
        assertEquals(1, notices);
    }

    @Test
    public void volumeBroadcastMutesMusicOncePerOwner() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The service is only created, so it receives volume broadcasts without a capture session.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class).create();
        volume(app, VolumeController.VOLUME_CONTROL_ACTION_MUTE);
        // A repeated mute doesn't stack: one unmute clears both.
        volume(app, VolumeController.VOLUME_CONTROL_ACTION_MUTE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        volume(app, VolumeController.VOLUME_CONTROL_ACTION_UNMUTE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // a mute set elsewhere is not this owner's to lift
        shadowOf(audio).setIsStreamMute(AudioManager.STREAM_MUSIC, true);
        volume(app, VolumeController.VOLUME_CONTROL_ACTION_UNMUTE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // the service's own mute ends with it
        shadowOf(audio).setIsStreamMute(AudioManager.STREAM_MUSIC, false);
        volume(app, VolumeController.VOLUME_CONTROL_ACTION_MUTE);
        // Destroying the service lifts the mute it set.
        service.destroy();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    private static void volume(Context context, int action) {
        // Volume commands go through a local broadcast, and idle lets the registered receiver run
        // before the caller asserts.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(VolumeController.VOLUME_CONTROL_ACTION)
                .putExtra(VolumeController.KEY_VOLUME_CONTROL_ACTION, action));
        idle();
    }
}
