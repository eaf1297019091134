/*
 * Decodes an H.264 stream with MediaCodec in asynchronous mode and renders each output buffer to a
 * Surface built on the SurfaceTexture. Public calls from any thread set fields and post messages,
 * and one HandlerThread runs configure, start, stop, release and each input-buffer fill in posting
 * order. Frames from inputFrame and free input indices from the codec callback wait in two queues
 * until they are paired. A self-rescheduling check reports stalled output to the DecoderListener.
 * The expected order is setSurfaceTexture, configure, start; after stop, configure must run again
 * before start, and an error leads to an asynchronous release.
 */
package com.renvivex.swstclient.module.desktop.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.DisplayUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import core.AppInstance;
import video.VideoFrame;

/**
 * 基于 MediaCodec 的解码器
 */
public class BaseDecoder extends MediaCodec.Callback {
    /**
     * Lifecycle values held in state: configure sets CONFIGURED, startCodec sets RUNNING, stop
     * sets STOPPING and releaseCodec sets RELEASED. Only RUNNING lets input reach the codec, and
     * only CONFIGURED lets start post MSG_START.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STOPPING = 3;
    private static final int STATE_RELEASED = 4;
    private HandlerThread handlerThread;
    protected Handler handler;

    protected SurfaceTexture surfaceTexture;
    /**
     * 队列无缓存帧超过5s未接收到输出帧回调
     */
    private static final int NO_FRAME_TIMEOUT_MS = 5 * 1000;

    protected String tag = getClass().getSimpleName();

    private static final int STATE_CONFIGURED = 1;
    private static final int STATE_RUNNING = 2;

    /**
     * Message codes dispatched by the handler built in initHandler; MSG_SET_SURFACE is protected
     * so subclasses can post it.
     */
    private static final int MSG_CONFIGURE = 1;
    private static final int MSG_START = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_RELEASE = 4;
    protected static final int MSG_SET_SURFACE = 5;
    private static final int MSG_INPUT = 6;
    private static final int MSG_CHECK_OUTPUT = 7;
    /**
     * Static, so every decoder instance shares it; in this class it guards only codec.start().
     */
    private static final Object codecLock = new Object();
    private MediaCodec codec;
    private Surface outputSurface;
    private int state;
    /**
     * Frames waiting for an input buffer; releaseCodec sets it to null, and inputFrame checks for
     * that.
     */
    private BlockingQueue<VideoFrame> pendingFrames = new LinkedBlockingQueue<>();
    /**
     * Input-buffer indices the codec offered while no frame was waiting. Normally only one of the
     * two queues holds entries, because each arrival first drains the other.
     */
    private BlockingQueue<Integer> availableInputBuffers = new LinkedBlockingQueue<>();
    protected MediaFormat format;
    private int inputLogCount;
    /**
     * Counts frames queued with the codec-config flag. The first two frames get it, which matches
     * the SPS and then PPS that inputFrame lets through first.
     */
    private int configSentCount;
    /**
     * Set by inputFrame once a PPS is queued, and cleared by stop().
     */
    private boolean ppsSent;
    private int width;
    private int height;
    /**
     * elapsedRealtime stamps in milliseconds for the last fed frame and the last output buffer;
     * zero means none yet, which pauses the output check.
     */
    private long lastInputTime;
    private long lastOutputTime;
    private DecoderListener listener;

    public BaseDecoder() {
        initHandler();
    }

    /**
     * Runs on the handler thread after configureMediaCodec. It also arms the output watchdog,
     * which reschedules itself every five seconds until stopCodec removes it.
     */
    private void startCodec() {
        synchronized (codecLock) {
            codec.start();
        }
        state = STATE_RUNNING;
        handler.sendMessage(handler.obtainMessage(MSG_CHECK_OUTPUT));
        Logger.info(tag, "start end");
    }

    /**
     * Clearing the callback keeps later buffer callbacks from this codec out of the queues. Both
     * queues and any queued input messages are emptied, so a reconfigured codec starts with no
     * stale indices or frames. The codec object itself remains until the next configure or
     * release.
     */
    private void stopCodec() throws Exception {
        codec.stop();
        codec.setCallback(null);
        // Reset so that the next configuration again marks its first two frames as codec config.
        configSentCount = 0;
        inputLogCount = 0;
        handler.removeMessages(MSG_CHECK_OUTPUT);
        handler.removeMessages(MSG_INPUT);
        clearPendingFrames();
        availableInputBuffers.clear();
        Logger.info(tag, "frame queue:" + pendingFrames.size());
    }

    private void clearPendingFrames() {
        // The frames go back to the pool they came from.
        VideoFrame frame;
        while ((frame = pendingFrames.poll()) != null) {
            AppInstance.getFramePool().recycle(frame);
        }
    }

    /**
     * Handler-thread side of configure(); builds the AVC format from the width and height that
     * configure stored.
     */
    private void configureMediaCodec() throws Exception {
        Logger.info(tag, "configureMediaCodec");
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        format.setInteger(MediaFormat.KEY_WIDTH, width);
        format.setInteger(MediaFormat.KEY_HEIGHT, height);
        // A codec stopped for a restart, and its output Surface, are released before new ones
        // replace them.
        releaseCodecAndSurface();
        // If any of the three DisplayUtils checks is true, the named codec below is created;
        // otherwise the platform's default AVC decoder is used.
        if (DisplayUtils.isSoftDecodeRequired(AppInstance.getInstance().getConfig().getDeviceType())
                || DisplayUtils.isSoftDecodeDevice() || DisplayUtils.isSoftDecodePlatform()) {
            Logger.info(tag, "configureMediaCodec use soft " + "OMX.google.h264.decoder");
            codec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
        } else {
            Logger.info(tag, "configureMediaCodec use hard createDecoderByType");
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }

        // surfaceTexture must already be set when MSG_CONFIGURE runs. The callback goes first:
        // a codec takes the asynchronous mode from a callback given before configure.
        codec.setCallback(this);
        outputSurface = new Surface(surfaceTexture);
        codec.configure(format, outputSurface, null, 0);
    }

    /**
     * 帧异步发送给队列，note:因为callback可能在各种线程回调，为了保证队列串行，需要再post一次到handler
     */
    private synchronized void queueFrame(VideoFrame videoFrameData) {
        // Frames and input-buffer indices pair up here. Whichever arrives second posts MSG_INPUT
        // carrying both, and the other waits in its queue. Synchronized with
        // onInputBufferAvailable, so the two never both wait.
        if (availableInputBuffers.isEmpty()) {
            pendingFrames.offer(videoFrameData);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_INPUT;
            msg.obj = videoFrameData;
            msg.arg1 = availableInputBuffers.poll();
            handler.sendMessage(msg);
        }
    }

    /**
     * Copies one frame into the codec input buffer at index and queues it. When the decoder is not
     * RUNNING it returns without queuing the buffer. A null frame queues an empty buffer with zero
     * size and timestamp. Any codec exception goes to handleError.
     */
    private void feedInputBuffer(MediaCodec codec, int index, VideoFrame videoFrameData) {
        if (state != STATE_RUNNING) {
            Logger.warn(tag, "doOnInputBufferAvailable illegal state");
            return;
        }
        try {
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            if (videoFrameData != null) {
                lastInputTime = SystemClock.elapsedRealtime();
                int frameSize = videoFrameData.getSize();
                if (inputLogCount < 10) {
                    Logger.debug(tag, "onInputBufferAvailable: " + frameSize);
                    inputLogCount++;
                }
                // The frame timestamp is multiplied by 1000 to give the presentation time, e.g. 40
                // becomes 40000; MediaCodec reads this value in microseconds.
                long pts = videoFrameData.getTimestamp() * 1000L;
                // Rewinding before put makes the copy start at position 0; a put that overflows
                // the buffer throws and lands in handleError.
                inputBuffer.rewind();
                inputBuffer.put(videoFrameData.getData(), 0, frameSize);
                inputBuffer.rewind();
                /*
                 * 视频帧数据包回收
                 */
                AppInstance.getFramePool().recycle(videoFrameData);
                // configSentCount values 0 and 1 take the else branch, so frames one and two carry
                // BUFFER_FLAG_CODEC_CONFIG and frames from the third onward are queued as plain
                // data. The bytes are already copied, which is why the frame was recycled above.
                if (configSentCount > 1) {
                    codec.queueInputBuffer(index, 0, frameSize, pts, 0);
                } else {
                    codec.queueInputBuffer(index, 0, frameSize, pts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    configSentCount++;
                }
            } else {
                codec.queueInputBuffer(index, 0, 0, 0, 0);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void initHandler() {
        Logger.info(tag, "initHandler");
        // The thread name combines tag and hashCode, so each instance gets its own distinguishable
        // thread.
        handlerThread = new HandlerThread(tag + hashCode());
        handlerThread.setPriority(Thread.MIN_PRIORITY);
        handlerThread.start();
        Logger.info(tag, "Looper prepare");
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every step runs on this one thread, so codec calls and buffer feeding are
                // serialized. An exception from any step goes to handleError.
                try {
                    switch (msg.what) {
                        case MSG_CONFIGURE:
                            configureMediaCodec();
                            break;
                        case MSG_START:
                            startCodec();
                            break;
                        case MSG_STOP:
                            stopCodec();
                            break;
                        case MSG_RELEASE:
                            releaseCodec();
                            break;
                        case MSG_SET_SURFACE:
                            attachSurface();
                            break;
                        case MSG_INPUT:
                            feedInputBuffer(codec, msg.arg1, (VideoFrame) msg.obj);
                            break;
                        case MSG_CHECK_OUTPUT:
                            checkOutputTimeout();
                            break;
                    }
                } catch (Exception e) {
                    handleError(e);
                }
            }
        };
        Logger.info(tag, "initHandler end");
    }


    private boolean isPpsFrame(VideoFrame videoFrameData) {
        // Byte 4 follows a four-byte start code, and its low five bits are the H.264 NAL unit
        // type, where 8 means PPS; e.g. 0x68 & 0x1F = 8.
        boolean isPps = videoFrameData != null && (videoFrameData.getData()[4] & 0x1F) == 8;
        if (isPps) {
            Logger.info(tag, "is pps: " + videoFrameData.getSize());
        }
        return isPps;
    }

    private boolean isSpsFrame(VideoFrame videoFrameData) {
        // The same test with NAL type 7 for SPS, e.g. 0x67 & 0x1F = 7.
        boolean isSps = videoFrameData != null && (videoFrameData.getData()[4] & 0x1F) == 7;
        if (isSps) {
            Logger.info(tag, "is sps: " + videoFrameData.getSize());
        }
        return isSps;
    }

    /**
     * Called from codec callbacks and from the handler thread. It reports to the listener first,
     * then posts MSG_RELEASE, so the release happens later on the handler thread.
     */
    private void handleError(Exception e) {
        e.printStackTrace();
        Logger.info(tag, "onError:" + e);
        if (listener != null) {
            listener.onDecoderError(e);
        }
        /*
         * 硬解器若出现异常，异步执行release
         */
        requestRelease();
    }

    private void checkOutputTimeout() {
        // Rescheduled first, so the early return below does not end the five-second cycle.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_OUTPUT), NO_FRAME_TIMEOUT_MS);
        if (lastInputTime == 0 || lastOutputTime == 0) {
            Logger.warn(tag, "onHandleOutPutNoFrame return mLastOutputTime:" + lastOutputTime + " mLastInputTime:" + lastInputTime);
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Fires only when output has stalled for over 5000 ms while input still arrived within the
        // last 100 ms (5000 / 50). E.g. now 20000, last output 14000, last input 19950: 6000 >
        // 5000 and 50 < 100, so the listener is told.
        if ((now - lastOutputTime) > NO_FRAME_TIMEOUT_MS && (now - lastInputTime) < NO_FRAME_TIMEOUT_MS / 50) {
            if (listener != null) {
                Logger.warn(tag, "onHandleOutPutNoFrame no frame");
                listener.onNoOutputFrame();
            }
        }
    }

    /**
     * From here on, inputFrame refuses frames because the state is STOPPING; a later configure
     * sets CONFIGURED again, and start can then follow.
     */
    public void stop() {
        ppsSent = false;
        state = STATE_STOPPING;
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }

    /**
     * The state changes at once, so a start() called right after passes its check, and its message
     * runs after this configure message.
     */
    public void configure(int width, int height) {
        Logger.info(tag, "configure width:" + width + ", height:" + height);
        state = STATE_CONFIGURED;
        this.width = width;
        this.height = height;
        handler.sendMessage(handler.obtainMessage(MSG_CONFIGURE));
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException exception) {
        handleError(exception);
    }

    @Override
    public synchronized void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        if (pendingFrames.isEmpty()) {
            availableInputBuffers.add(index);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_INPUT;
            msg.obj = pendingFrames.poll();
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        lastOutputTime = SystemClock.elapsedRealtime();
        try {
            // Passing true renders the buffer to the output Surface rather than handing its bytes
            // to this class.
            codec.releaseOutputBuffer(index, true);
        } catch (Exception e) {
            handleError(e);
        }
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
        // Goes through notifySizeChanged, so subclasses can act before the listener hears of it.
        notifySizeChanged(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    /**
     * 入口给dispatch线程传数据到mhandler中执行输入
     */
    public void inputFrame(VideoFrame videoFrameData) {
        // Frames refused here are recycled, so the pool gets them back.
        if (state == STATE_STOPPING || state == STATE_RELEASED || pendingFrames == null) {
            AppInstance.getFramePool().recycle(videoFrameData);
            Logger.warn(tag, "inputVideoData return");
            return;
        }
        // Until a PPS arrives, only SPS and PPS frames are queued; other frames go back to the
        // pool. stop() clears ppsSent, so this repeats after a restart.
        if (!ppsSent) {
            //首先发送sps，解码器才能正常工作
            if (isSpsFrame(videoFrameData)) {
                queueFrame(videoFrameData);
            } else if (isPpsFrame(videoFrameData)) {
                queueFrame(videoFrameData);
                ppsSent = true;
            } else {
                AppInstance.getFramePool().recycle(videoFrameData);
            }
        } else {
            queueFrame(videoFrameData);
        }
    }

    public void setMediaCodecListener(DecoderListener listener) {
        this.listener = listener;
    }

    protected void notifySizeChanged(int width, int height) {
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    /**
     * Asynchronous: the release runs on the handler thread after messages that were already
     * posted.
     */
    public void requestRelease() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RELEASE));
        }
    }

    /**
     * The codec is released before its Surface; each field is nulled, so a second call finds
     * nothing to release.
     */
    private void releaseCodecAndSurface() {
        if (codec != null) {
            Logger.info(tag, "release MediaCodec");
            codec.release();
            codec = null;
        }
        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
    }

    /**
     * Final teardown. Besides the codec and its Surface, it releases the SurfaceTexture, recycles
     * waiting frames and quits the handler thread, so messages posted afterwards are not handled.
     */
    public void releaseCodec() {
        Logger.info(tag, "releaseMediaCodec");
        releaseCodecAndSurface();
        if (surfaceTexture != null) {
            Logger.info(tag, "release surface");
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (pendingFrames != null) {
            clearPendingFrames();
            pendingFrames = null;
        }
        state = STATE_RELEASED;
        handlerThread.quit();
    }

    /**
     * A previous, different texture is released right away. The new one is used at the next
     * configureMediaCodec, and the posted MSG_SET_SURFACE calls attachSurface, which does nothing
     * in this class.
     */
    public void setSurfaceTexture(SurfaceTexture surface) {
        if (this.surfaceTexture != null && this.surfaceTexture != surface) {
            this.surfaceTexture.release();
        }
        this.surfaceTexture = surface;
        handler.sendMessage(handler.obtainMessage(MSG_SET_SURFACE));
    }

    /**
     * Hook run on the handler thread for MSG_SET_SURFACE; empty here.
     */
    protected void attachSurface() {

    }

    public void start() {
        Logger.info(tag, "start");
        // Only a freshly configured decoder can start; after stop, configure must run first.
        if (state == STATE_CONFIGURED) {
            handler.sendMessage(handler.obtainMessage(MSG_START));
        } else {
            Logger.warn(tag, "start in illegal state of " + state);
        }
    }

    /**
     * 统一回调
     */
    public interface DecoderListener {
        /**
         * 单独的错误回调
         */
        void onDecoderError(Exception e);

        /**
         * 大小变化的回调
         */
        void onSizeChanged(int width, int height);

        /**
         * 解码器长时间无数据
         */
        void onNoOutputFrame();
    }
}
