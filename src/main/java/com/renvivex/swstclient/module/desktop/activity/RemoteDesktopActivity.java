/*
 * Runs a mirroring session in three steps. onCreate asks the receiver to start with this screen's
 * size. The receiver's start answer on the message bus drives start, which builds the decoder and
 * opens the frame socket off the main thread. onDestroy sends stop and tears both down. The
 * decoder gets the TextureView's surface only when both the socket link and the surface exist, so
 * whichever comes second (start's completion or onSurfaceTextureAvailable) hands it over. Socket
 * frames go straight to the decoder, and the socket and decoder callbacks post their state text to
 * the main thread.
 */
package com.renvivex.swstclient.module.desktop.activity;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.renvivex.easiair.protocol.function.StreamMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.module.desktop.decoder.BaseDecoder;
import com.renvivex.swstclient.module.desktop.decoder.MirroringDecoder;
import com.renvivex.swstclient.service.DataSocket;
import com.renvivex.swstclient.service.MessageHelper;

import core.AppInstance;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import video.VideoFrame;

/**
 * Shows the receiver's desktop on the phone: asked with the desktop start command (and this
 * screen's size), the receiver names the port and picture size of its stream; its frames go
 * through the frame pool into MirroringDecoder, whose shader container draws them on the
 * TextureView.
 */
public class RemoteDesktopActivity extends TranslucentBarActivity implements TextureView.SurfaceTextureListener,
        BaseDecoder.DecoderListener, DataSocket.FrameListener {
    private MirroringDecoder decoder;
    /**
     * Set on an io thread once the socket connects and read on the main thread, hence volatile;
     * non-null means the stream is running.
     */
    private volatile DataSocket link;
    /**
     * The view's current SurfaceTexture, kept so that start can hand it to the decoder if the
     * surface came first; it is null after the surface is destroyed.
     */
    private SurfaceTexture surface;
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_desktop);
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        stateView = findViewById(R.id.desktop_state_textView);
        ((TextureView) findViewById(R.id.desktop_textureView)).setSurfaceTextureListener(this);
        StreamMessage start = new StreamMessage(StreamMessage.TYPE_DESKTOP, StreamMessage.ID_START,
                DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        // A nonzero return from sendMessage counts as failure and shows share_failed at once.
        if (AppInstance.getMessageHelper().sendMessage(StreamMessage.TYPE_DESKTOP, StreamMessage.ID_START, start) != 0) {
            stateView.setText(R.string.share_failed);
        }
    }

    @Override
    public void registerObserver() {
        // Only the receiver's answer to the desktop start command passes; it carries the stream's
        // port and picture size.
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, MessageHelper.ACTION_MESSAGE)
                .filter(event -> event.getMessage() instanceof StreamMessage
                        && event.getMessage().getCommandType() == StreamMessage.TYPE_DESKTOP
                        && event.getMessage().getCommandId() == StreamMessage.ID_START)
                .subscribe(event -> start((StreamMessage) event.getMessage())));
    }

    /**
     * The decoder waits for its shader thread while it configures, so this runs off the main thread.
     */
    private void start(StreamMessage answer) {
        // A repeated start answer is ignored, so each screen opens at most one decoder and one
        // socket.
        if (decoder != null) {
            return;
        }
        decoder = new MirroringDecoder();
        decoder.setMediaCodecListener(this);
        // The screen size is a first guess for the output; onSurfaceTextureAvailable and
        // onSurfaceTextureSizeChanged resize it to the view.
        decoder.initMirror(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        MirroringDecoder started = decoder;
        mCompositeDisposable.add(Observable.fromCallable(() -> {
                    started.configure(answer.getWidth(), answer.getHeight());
                    started.start();
                    DataSocket socket = new DataSocket();
                    // The port comes from the answer and the host from MessageHelper; frames reach
                    // onFrame only through this listener, and link is set only when connect
                    // returns true.
                    if (socket.connect(MessageHelper.getReceiverHost(), answer.getPort(), this)) {
                        link = socket;
                    }
                    return link != null;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> {
                    if (!connected) {
                        stateView.setText(R.string.share_failed);
                    } else if (surface != null) {
                        decoder.setSurfaceTexture(surface);
                    }
                }));
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // decoder is assigned before the socket that calls this is created and is never cleared,
        // so it is non-null here.
        decoder.inputFrame(frame);
    }

    @Override
    public void onClosed() {
        // Called from the socket's side, so the text change is posted to the main thread.
        runOnUiThread(() -> stateView.setText(R.string.desktop_ended));
    }

    @Override
    public void onDecoderError(Exception e) {
        runOnUiThread(() -> stateView.setText(R.string.share_failed));
    }

    /**
     * The desktop's picture is out: the waiting line goes.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        runOnUiThread(() -> stateView.setVisibility(View.GONE));
    }

    @Override
    public void onNoOutputFrame() {
        Logger.warn(TAG, "the desktop stream decodes to nothing");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        // A set link means start has finished, so the decoder is configured and can take the
        // surface and the view's real size now.
        if (link != null) {
            decoder.resizeMirror(width, height);
            decoder.setSurfaceTexture(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (decoder != null) {
            decoder.resizeMirror(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDestroy() {
        // Stop is sent on every exit, even when the stream never started.
        StreamMessage stop = new StreamMessage(StreamMessage.TYPE_DESKTOP, StreamMessage.ID_STOP, 0, 0);
        AppInstance.getMessageHelper().sendMessage(StreamMessage.TYPE_DESKTOP, StreamMessage.ID_STOP, stop);
        // link is cleared before the close, so a later onSurfaceTextureAvailable finds no stream
        // to attach to.
        DataSocket socket = link;
        link = null;
        if (socket != null) {
            socket.close();
        }
        if (decoder != null) {
            decoder.stop();
            decoder.requestRelease();
        }
        super.onDestroy();
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }
}
