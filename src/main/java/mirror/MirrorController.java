/*
 * Keeps a three-step state (idle, requesting, mirroring) that the action button and the view
 * follow, and leaves each decision to start, withdraw or stop to the MirrorListener. The host
 * hands in a projection through setMediaProjection and then calls start with the receiver's size.
 * Encoder output returns here as a StreamDataListener and goes straight to the video stream. start
 * always replaces any earlier recorder and audio capture, and stop also gives up the projection.
 */
package mirror;

import android.media.projection.MediaProjection;
import android.os.Build;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent2;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.params.EncodeParams;
import com.renvivex.swstclient.module.base.util.Constants;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;
import com.renvivex.swstclient.module.screen.view.ClarityOptionPopupWindow;
import com.renvivex.swstclient.module.screen.view.ScreenMirroringView;
import com.talretec.libdatastore.LocalDataManager;

import core.AppInstance;
import media.VideoSize;
import request.ScreenRequestListener;
import stream.StreamDataListener;

/**
 * Drives one screen mirroring session: the capture (the MediaProjection that ScreenHelper hands
 * on), the H.264 encoder and the audio capture, the video and audio streams to the receiver, and
 * what the mirroring view shows.
 */
public class MirrorController implements StreamDataListener {
    private static final String TAG = "MirrorController";
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUESTING = 1;
    private static final int STATE_MIRRORING = 2;

    private final ScreenMirroringView view;
    private MirrorListener listener;
    private MediaProjection mediaProjection;
    private ScreenRecorder recorder;
    private AudioCapture audioCapture;
    /**
     * Only setMediaProjection, showMirroring, restoreState and resetState change this; start and
     * stop leave it as it is, so the host moves it along.
     */
    private int state = STATE_IDLE;

    public interface MirrorListener extends ScreenRequestListener {
        void onMirrorStop();

        void onMirrorRequestCancel();

        void logMessage(String tag, String msg);

        /**
         * Cancel on the waiting notice withdraws the request.
         */
        @Override
        default void onCancel() {
            onMirrorRequestCancel();
        }

        /**
         * OK on the refusal notice ends the session the receiver refused.
         */
        @Override
        default void onConfirm() {
            onMirrorStop();
        }
    }

    public MirrorController(ScreenMirroringView view) {
        this.view = view;
        // The action button's meaning is not fixed here; onAction decides it from state on every
        // click.
        view.getActionButton().setOnClickListener(v -> onAction());
        view.getClarityButton().setOnClickListener(v -> showClarityOptions());
    }

    public void setListener(MirrorListener listener) {
        this.listener = listener;
    }

    public void resetState() {
        state = STATE_IDLE;
        view.showIdle();
    }

    /**
     * A recreated screen has a new controller; it shows mirroring while the capture still runs.
     */
    public void restoreState() {
        if (ScreenHelper.getInstance().isRunning()) {
            state = STATE_MIRRORING;
            view.showMirroring();
        }
    }

    /**
     * The button follows the state: share when idle, withdraw while asking, stop while mirroring.
     */
    private void onAction() {
        if (state == STATE_IDLE) {
            startMirror();
        } else if (state == STATE_REQUESTING) {
            listener.onMirrorRequestCancel();
        } else {
            listener.onMirrorStop();
        }
    }

    public void startMirror() {
        if (listener != null) {
            // Both request methods ask the listener to start and differ only in the boolean, false
            // here and true in requestProjection; without a listener they do nothing.
            listener.onStartRequest(false);
        }
    }

    public void requestProjection() {
        if (listener != null) {
            listener.onStartRequest(true);
        }
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        // Receiving a projection is what moves the state to requesting.
        state = STATE_REQUESTING;
        view.showRequesting();
    }

    /**
     * Starts the encoder at the size the receiver asked for, and the audio capture when allowed.
     * The frames go to the video and audio streams; start success is posted once both run.
     */
    public void start(int width, int height, float bitrateFactor, boolean audio, boolean adts) {
        if (mediaProjection == null) {
            // Without a projection there is nothing to capture: the call does nothing and no
            // success is posted.
            return;
        }
        // Without this, a second start would leave the old encoder and audio capture running
        // beside the new ones.
        releaseRecording();
        VideoSize screen = new VideoSize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        // The view's density is kept by the recorder for the virtual display and for every resize.
        recorder = new ScreenRecorder(mediaProjection, view.getResources().getDisplayMetrics().densityDpi);
        // Registered before start, so the first frames and errors already reach this listener.
        recorder.addListener(this);
        recorder.start(screen, width, height, bitrateFactor);
        // Capturing other apps' audio needs Android 10, so older phones mirror without sound even
        // when audio is asked for.
        if (audio && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                audioCapture = new AudioCapture(mediaProjection, adts, AppInstance.getStreamManager().getAudioStream());
                audioCapture.start();
            } catch (RuntimeException e) {
                // The system may refuse the capture of other apps' sound: mirroring goes on silent.
                Logger.warn(TAG, "audio capture refused: " + e);
                // null means no audio, which both the log line and releaseRecording check.
                audioCapture = null;
            }
        }
        listener.logMessage(TAG, "start " + width + "x" + height + " factor " + bitrateFactor + " audio " + (audioCapture != null));
        // Posted even when audio was refused, because video alone makes a started session.
        RxEventBus.getDefault().post(new ActionMessage<>("ScreenProjectionLogic.action_start_success"));
    }

    /**
     * Ends the capture: encoder, audio, virtual display and the projection itself.
     */
    public void stop() {
        // Recording is released first, so the encoder and virtual display stop before the
        // projection that feeds them; afterwards start does nothing until setMediaProjection is
        // called again.
        releaseRecording();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Shared by start and stop; it keeps the projection, so a session can restart without asking
     * for a new one.
     */
    private void releaseRecording() {
        if (recorder != null) {
            recorder.releaseAll();
            recorder = null;
        }
        if (audioCapture != null) {
            audioCapture.release();
            audioCapture = null;
        }
    }

    public void onStartSuccess() {
        listener.logMessage(TAG, "encoder started, waiting for the receiver");
    }

    /**
     * The receiver shows the stream from here on, so it gets a key frame to start decoding at.
     */
    public void onResponseSuccess() {
        requestKeyFrame();
    }

    public void showMirroring() {
        state = STATE_MIRRORING;
        view.showMirroring();
    }

    /**
     * A new size restarts the encoder; before the start only the caller keeps it.
     */
    public void changeResolution(int width, int height, float bitrateFactor) {
        if (recorder != null) {
            // The factor is set before resize, so the restart that resize causes already uses it.
            recorder.setBitrateFactor(bitrateFactor);
            recorder.resize(width, height);
        }
    }

    /**
     * Encode parameters reach the running codec without a restart.
     */
    public void setEncodeParams(EncodeParams params) {
        if (recorder != null) {
            recorder.updateOutputSize(params.getWidth(), params.getHeight());
        }
    }

    /**
     * Like the other recorder setters, this does nothing until start has built a recorder, and
     * nothing is kept for later.
     */
    public void setBitrateFactor(float bitrateFactor) {
        if (recorder != null) {
            recorder.setBitrateFactor(bitrateFactor);
        }
    }

    public void setBitrate(int bitrate) {
        if (recorder != null) {
            recorder.setBitrate(bitrate);
        }
    }

    public void setDropFrameMs(int dropFrameMs) {
        if (recorder != null) {
            recorder.setDropFrameMs(dropFrameMs);
        }
    }

    public void requestKeyFrame() {
        if (recorder != null) {
            recorder.requestKeyFrame();
        }
    }

    /**
     * The screen turned: the capture follows at the swapped size.
     */
    public void onOrientationChanged(int orientation, int rotation) {
        if (recorder != null) {
            // orientation and rotation are not used: the current screen size decides, and rotate
            // does nothing when the encoded picture already matches it.
            recorder.rotate(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        }
    }

    /**
     * The receiver tells whether this phone's picture now holds its screen.
     */
    public void onGrabScreenReport(Boolean grabbed) {
        // Only Boolean.TRUE counts as grabbed; null and false both store 0 and show the phone as
        // not grabbed.
        AppInstance.getInstance().getConfig().setGrabHintState((byte) (Boolean.TRUE.equals(grabbed) ? 1 : 0));
        view.showGrabbed(Boolean.TRUE.equals(grabbed));
    }

    public void setWindowNum(int windowNum) {
        view.setWindowNum(windowNum);
    }

    /**
     * The clarity menu offers Auto only when the receiver speaks CTCP, which adjusts the bitrate
     * itself.
     */
    private void showClarityOptions() {
        ClarityOptionPopupWindow window = new ClarityOptionPopupWindow(view.getContext());
        // The saved option is checked, falling back to the connection's default clarity when
        // nothing is saved.
        window.checkClarityItem(LocalDataManager.INSTANCE.readInt(Constants.ClarityOption.KEY_CLARITY_OPTION,
                AppInstance.getConnectionService().getConfig().getDefaultClarity()), false);
        window.setOnCheckedListener((item, checked) -> {
            // Only checking an item acts; unchecking is ignored and the window stays open.
            if (checked) {
                onClarityPicked(item.getOptionValue());
                window.dismiss();
            }
        });
        window.show(view.getClarityButton(), 0, AppInstance.getConnectionService().getConfig().isProtocol63Supported());
    }

    /**
     * The pick is kept for the next session and reaches the encoder as a bitrate factor.
     */
    private void onClarityPicked(int option) {
        // Saved before the event is posted, so the choice stands even if nothing handles the
        // event.
        LocalDataManager.INSTANCE.write(Constants.ClarityOption.KEY_CLARITY_OPTION, option);
        ActionEvent2<Object> change = new ActionEvent2<>("BaseVideoStreamLogic.action_change_bitrate");
        // Constants turns the option into a scale, and the event carries it to whatever changes
        // the bitrate.
        change.setObj(Constants.ClarityOption.getClarityScale(option));
        RxEventBus.getDefault().post(change);
    }

    @Override
    public void onError(int code, String message) {
        listener.logMessage(TAG, "encoder error " + code + ": " + message);
        // The encoder has released itself (3, 4: no codec or a codec error, 6: no size fits) or the
        // draw task has stopped (8): the session ends. Other codes are passing.
        if (code == 3 || code == 4 || code == 6 || code == 8) {
            // Posted to the view's thread, so the listener stops the session on the UI thread
            // whichever thread reported the error.
            view.post(listener::onMirrorStop);
        }
    }

    @Override
    public void onFrame(byte[] data, int length, long timestamp) {
        // Ordinary frames go out with flag 0; length marks the used part of data.
        AppInstance.getStreamManager().getVideoStream().send(0, data, length, timestamp);
    }

    @Override
    public void onKeyFrame(byte[] data, int length, long timestamp) {
        // Key frames carry the configuration flag, the same flag audio uses for codec
        // configuration.
        AppInstance.getStreamManager().getVideoStream().send(AppInstance.Stream.FLAG_CONFIG, data, length, timestamp);
    }
}
