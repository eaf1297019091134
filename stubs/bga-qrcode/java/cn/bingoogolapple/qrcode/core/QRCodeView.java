/*
 * Stand-in for BGAQRCode-Android's QRCodeView (cn.bingoogolapple.qrcode), which no registry here
 * serves: a camera preview area whose scanning state the screen drives. The camera is a device
 * this build has none of: the code in front of it is the text of the system property qrcode.text
 * (TEXT_PROPERTY), which the view hands its delegate once when spotting starts.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {
    public static final String TEXT_PROPERTY = "qrcode.text";
    protected Delegate delegate;
    private boolean cameraOn;
    private boolean scanned;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only sets a flag, so delegate.onScanQRCodeOpenCameraError is never called, unlike the
     * library, which opens the camera here and reports a failure through it.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void startSpotAndShowRect() {
        String text = System.getProperty(TEXT_PROPERTY);
        if (cameraOn && text != null && !scanned && delegate != null) {
            scanned = true;
            delegate.onScanQRCodeSuccess(text);
        }
    }

    public void stopCamera() {
        cameraOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
