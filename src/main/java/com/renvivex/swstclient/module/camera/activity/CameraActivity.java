/*
 * onCreate opens the camera, starts the recorder at the camera's preview size and sends the camera
 * start command. The receiver's answer arrives through the subscription made in registerObserver,
 * and connect then opens a DataSocket on an IO thread and publishes it in link. The encoder hands
 * frames to onFrame, which forwards them only once link is set, so frames encoded before the
 * connection are dropped. onDestroy sends stop, drops link, then releases the recorder and the
 * camera.
 */
package com.renvivex.swstclient.module.camera.activity;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.renvivex.easiair.protocol.function.StreamMessage;
import com.renvivex.libscreencamera.base.BaseCameraRecorder;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.service.DataSocket;
import com.renvivex.swstclient.service.MessageHelper;

import java.io.IOException;

import core.AppInstance;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import media.DrawSurface;
import media.VideoSize;
import stream.StreamDataListener;

/**
 * Sends the phone's camera picture to the receiver: the camera previews into the screen encoder's
 * draw task (CameraRecorder), which draws it on this screen and into the H.264 encoder; the
 * receiver, asked with the camera start command, names the port its stream frames go to.
 */
public class CameraActivity extends TranslucentBarActivity implements TextureView.SurfaceTextureListener, StreamDataListener {
    private Camera camera;
    private CameraRecorder recorder;
    /**
     * It is written on an IO thread in connect and on the main thread in onDestroy, and read by
     * onFrame, so it is volatile.
     */
    private volatile DataSocket link;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((TextView) findViewById(R.id.title_textView)).setText(R.string.function_camera);
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        stateView = findViewById(R.id.camera_state_textView);
        ((TextureView) findViewById(R.id.camera_textureView)).setSurfaceTextureListener(this);
        try {
            // Camera.open gives the first back-facing camera or null when there is none, and
            // throws when the camera is in use; in either failure the screen only says the camera
            // is unavailable.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera", e);
        }
        if (camera == null) {
            stateView.setText(R.string.camera_unavailable);
            // With no camera, recorder stays null and nothing is sent; the surface callback and
            // onDestroy both check for this.
            return;
        }
        // The camera's current preview size is used alike for the encoder, the draw task and the
        // start command.
        Camera.Size size = camera.getParameters().getPreviewSize();
        recorder = new CameraRecorder(camera);
        recorder.addListener(this);
        recorder.start(size.width, size.height);
        StreamMessage start = new StreamMessage(StreamMessage.TYPE_CAMERA, StreamMessage.ID_START, size.width, size.height);
        int sent = AppInstance.getMessageHelper().sendMessage(StreamMessage.TYPE_CAMERA, StreamMessage.ID_START, start);
        // A result of 0 shows the connecting text; any other value shows the failure text.
        stateView.setText(sent == 0 ? R.string.camera_connecting : R.string.share_failed);
    }

    @Override
    public void registerObserver() {
        // Only the receiver's camera start replies pass, and each one starts another connect to
        // the port it names.
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, MessageHelper.ACTION_MESSAGE)
                .filter(event -> event.getMessage() instanceof StreamMessage
                        && event.getMessage().getCommandType() == StreamMessage.TYPE_CAMERA
                        && event.getMessage().getCommandId() == StreamMessage.ID_START)
                .subscribe(event -> connect(((StreamMessage) event.getMessage()).getPort())));
    }

    private void connect(int port) {
        // Connecting blocks, so it runs on an IO thread and the state text is set back on the main
        // thread.
        mCompositeDisposable.add(Observable.fromCallable(() -> {
                    DataSocket socket = new DataSocket();
                    // link is set only on success. The returned flag says whether any link exists,
                    // so an earlier link still reads as streaming.
                    if (socket.connect(MessageHelper.getReceiverHost(), port, null)) {
                        link = socket;
                    }
                    return link != null;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> stateView.setText(connected ? R.string.camera_streaming : R.string.share_failed)));
    }

    @Override
    public void onFrame(byte[] data, int length, long timestamp) {
        // link is read once into a local, so onDestroy clearing it between the check and the send
        // cannot cause a null dereference.
        DataSocket socket = link;
        if (socket != null) {
            socket.sendFrame(data, length, timestamp);
        }
    }

    @Override
    public void onKeyFrame(byte[] data, int length, long timestamp) {
        // Key frames go out the same way, and the DataSocket gets no mark telling them apart.
        onFrame(data, length, timestamp);
    }

    @Override
    public void onError(int code, String message) {
        Logger.warn(TAG, "encoder error " + code + ": " + message);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (recorder != null) {
            // The TextureView's surface becomes a second target of the draw task beside the
            // encoder, so the screen shows what is being encoded.
            recorder.addPreview(new Surface(surface), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDestroy() {
        // recorder is set whenever camera is, so this one check covers the whole teardown below.
        if (camera != null) {
            StreamMessage stop = new StreamMessage(StreamMessage.TYPE_CAMERA, StreamMessage.ID_STOP, 0, 0);
            AppInstance.getMessageHelper().sendMessage(StreamMessage.TYPE_CAMERA, StreamMessage.ID_STOP, stop);
            DataSocket socket = link;
            // link is cleared before close, so a frame arriving afterwards finds null and is not
            // sent.
            link = null;
            if (socket != null) {
                socket.close();
            }
            recorder.releaseAll();
            camera.stopPreview();
            camera.release();
        }
        super.onDestroy();
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }

    /**
     * The screen encoder's recorder with the camera as its picture: once the draw task runs, the
     * camera previews into its texture.
     */
    static class CameraRecorder extends BaseCameraRecorder {
        private final Camera camera;

        CameraRecorder(Camera camera) {
            this.camera = camera;
        }

        void start(int width, int height) {
            VideoSize size = new VideoSize(width, height);
            // The encoder is made first because its input surface is the draw task's first target.
            encoder = createEncoder(size, size, 3f, DEFAULT_IFRAME_INTERVAL, null, true);
            drawTask = createDrawTask(width, height, DEFAULT_FPS);
            drawTask.setListener(this);
            drawTask.postAddSurface(new DrawSurface(encoder.getInputSurface(), width, height, 0, false, this));
            startCapture();
            encoder.start();
        }

        void addPreview(Surface surface, int width, int height) {
            drawTask.postAddSurface(new DrawSurface(surface, width, height, 0, false, this));
        }

        @Override
        public void onStarted() {
            super.onStarted();
            try {
                // The draw task's SurfaceTexture exists only once the task has started, which is
                // why the preview is attached here; a failure is only logged.
                camera.setPreviewTexture(drawTask.getSurfaceTexture());
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                Logger.error("CameraRecorder", "camera preview", e);
            }
        }

        @Override
        public void onStart() {
        }
    }
}
