package mirror;

import android.media.projection.MediaProjection;

import com.renvivex.swstclient.module.base.component.params.EncodeParams;
import com.renvivex.swstclient.module.screen.view.ScreenMirroringView;

/**
 * Drives one screen mirroring session: the capture, its encoder settings and what the mirroring
 * view shows. The capture and the encoder come with the mirroring job.
 */
public class MirrorController {
    private final ScreenMirroringView view;
    private MirrorListener listener;

    public interface MirrorListener {
        void onMirrorStop();

        void onMirrorRequestCancel();

        void logMessage(String tag, String msg);
    }

    public MirrorController(ScreenMirroringView view) {
        this.view = view;
    }

    public void setListener(MirrorListener listener) {
        this.listener = listener;
    }

    public void resetState() {
    }

    public void restoreState() {
    }

    public void startMirror() {
    }

    public void requestProjection() {
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
    }

    public void start(int width, int height, float bitrateFactor, boolean audio, boolean adts) {
    }

    public void stop() {
    }

    public void onStartSuccess() {
    }

    public void onResponseSuccess() {
    }

    public void showMirroring() {
    }

    public void changeResolution(int width, int height, float bitrateFactor) {
    }

    public void setEncodeParams(EncodeParams params) {
    }

    public void setBitrateFactor(float bitrateFactor) {
    }

    public void setBitrate(int bitrate) {
    }

    public void setDropFrameMs(int dropFrameMs) {
    }

    public void requestKeyFrame() {
    }

    public void onOrientationChanged(int orientation, int rotation) {
    }

    public void onGrabScreenReport(Boolean grabbed) {
    }

    public void setWindowNum(int windowNum) {
    }
}
