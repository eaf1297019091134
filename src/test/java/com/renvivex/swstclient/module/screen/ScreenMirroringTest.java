package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.connectmode.ConnectMode;
import com.renvivex.swstclient.fragment.MenuFragment;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent2;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.params.EncodeParams;
import com.renvivex.swstclient.module.screen.fragment.ScreenProjectionFragment;
import com.talretec.libdatastore.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import core.AppInstance;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ScreenMirroringTest.HostCodec.class)
public class ScreenMirroringTest {
    /** The host's MediaCodec, which also notes the parameters the encoder sets on it. */
    @Implements(MediaCodec.class)
    public static class HostCodec extends ShadowMediaCodec {
        static final List<String> parameters = new CopyOnWriteArrayList<>();

        @Implementation
        protected void setParameters(String[] keys, Object[] values) {
            for (int i = 0; i < keys.length; i++) {
                parameters.add(keys[i] + "=" + values[i]);
            }
        }
    }

    private MainActivity activity;
    private ScreenProjectionFragment screen;
    private View mirroringView;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getName());
        screen = (ScreenProjectionFragment) menu.getChildFragmentManager().findFragmentById(R.id.fragment_screen_projection);
        mirroringView = screen.getView().findViewById(R.id.screen_mirroring_view);
        HostCodec.parameters.clear();
    }

    /** What the system's consent screen hands back: a projection token whose stop calls back. */
    static Intent captureGrant() {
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
                        case "applyVirtualDisplayFlags":
                            return args[0];
                        case "getTaskId":
                        case "hashCode":
                            return -1;
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        Binder binder = new Binder();
        binder.attachInterface(token, "android.media.projection.IMediaProjection");
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    private static MediaProjection projection() {
        return RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, captureGrant());
    }

    private static void post(Object event) {
        RxEventBus.getDefault().post(event);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private String stateText() {
        return ((TextView) mirroringView.findViewById(R.id.mirror_state_text)).getText().toString();
    }

    /** Waits, moving Robolectric's clock on with real time, as the encoder's threads need. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ActionEvent2<EncodeParams> resolution(int width, int height) {
        ActionEvent2<EncodeParams> event = new ActionEvent2<>("BaseVideoStreamLogic.action_change_resolution");
        event.setParams(new EncodeParams(width, height, true));
        return event;
    }

    private static ActionMessage<Object> message(String action, int arg) {
        ActionMessage<Object> message = new ActionMessage<>(action);
        message.setArg(arg);
        return message;
    }

    /** A local start the receiver has accepted, without the receiver: its events are posted here. */
    private Object startAccepted() {
        screen.onHandleScreenProjection(projection());
        post(resolution(1280, 720));
        post(message("ScreenProjectionLogic.action_connect_success", 1));
        post(message("ScreenProjectionLogic.action_response_success", 0));
        Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mMirroringPresenter"), "recorder");
        Object encoder = ReflectionHelpers.getField(recorder, "encoder");
        waitFor(() -> ReflectionHelpers.getField(encoder, "encoding"));
        return encoder;
    }

    @Test
    public void clarityPickReachesTheEncoderAndIsKept() {
        Object encoder = startAccepted();
        View clarity = mirroringView.findViewById(R.id.mirror_clarity_button);
        assertEquals(View.VISIBLE, clarity.getVisibility());

        clarity.performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Auto is offered only to a receiver that speaks CTCP
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.id_clarity_auto).getVisibility());
        window.dismiss();
        Config.getInstance().setProtocolVersion(64);
        clarity.performClick();
        window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, window.getContentView().findViewById(R.id.id_clarity_auto).getVisibility());

        window.getContentView().findViewById(R.id.id_clarity_excellent).performClick();
        idle();
        assertFalse(window.isShowing());
        assertEquals(3, LocalDataManager.INSTANCE.readInt("key_clarity_option", 0));
        assertEquals(6f, (float) ReflectionHelpers.callInstanceMethod(encoder, "getBitrateFactor"), 0f);
        model.Size size = ReflectionHelpers.callInstanceMethod(encoder, "getEncodedSize");
        waitFor(() -> HostCodec.parameters.contains("video-bitrate=" + size.width * size.height * 6));
    }

    @Test
    public void connectModesShowTheirNoticesAndAnswerTheScreen() {
        AppInstance.getConnectModeManager().setMode(ConnectMode.MODE_CONTROLLED);
        // a local start enters the mode: the receiver's host is asked, the phone waits
        screen.onHandleScreenProjection(projection());
        idle();
        AlertDialog waiting = latestDialog();
        assertEquals(activity.getString(R.string.master_request_wait), title(waiting));
        waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Cancel withdraws the request
        assertFalse(screen.isScreenServiceStarted());
        assertEquals(activity.getString(R.string.mirror_state), stateText());

        // the receiver refuses: the waiting notice goes, the refusal shows, OK ends the session
        screen.onHandleScreenProjection(projection());
        idle();
        waiting = latestDialog();
        post(new ActionMessage<>("ScreenProjectionLogic.action_server_deny"));
        assertFalse(waiting.isShowing());
        AlertDialog refused = latestDialog();
        assertEquals(activity.getString(R.string.master_request_refuse), title(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.mirror_state), stateText());

        // master and normal modes only tell of a refusal
        for (int mode : new int[]{ConnectMode.MODE_MASTER, ConnectMode.MODE_NORMAL}) {
            AppInstance.getConnectModeManager().setMode(mode);
            ShadowDialog.reset();
            screen.onHandleScreenProjection(projection());
            idle();
            assertEquals(null, ShadowDialog.getLatestDialog());
            post(new ActionMessage<>("ScreenProjectionLogic.action_server_deny"));
            assertEquals(activity.getString(R.string.master_request_refuse), title(latestDialog()));
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(activity.getString(R.string.mirror_state), stateText());
        }
    }

    @Test
    public void soundNoticeShowsOnceWhenTheSystemAlsoWantsARationale() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        mirroringView.findViewById(R.id.mirror_action_button).performClick();
        idle();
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
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class).create();
        volume(app, VolumeController.VOLUME_CONTROL_ACTION_MUTE);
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
        service.destroy();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    private static void volume(Context context, int action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(VolumeController.VOLUME_CONTROL_ACTION)
                .putExtra(VolumeController.KEY_VOLUME_CONTROL_ACTION, action));
        idle();
    }
}
