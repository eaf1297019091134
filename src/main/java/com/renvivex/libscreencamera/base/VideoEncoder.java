/*
 * Runs an Android MediaCodec H.264 encoder that takes frames through an input Surface and hands
 * the encoded bytes to an EncoderCallback. All codec work happens on one HandlerThread. Public
 * methods post messages to it, and the codec's own callbacks post each ready output buffer back to
 * the same handler, so configure, start, draining, parameter changes, flush and release run in
 * queue order. The Builder fills in sizes and settings, and build() posts the configure step and
 * waits briefly for it. The shared flags encoding and stopped decide which queued messages still
 * take effect.
 */
package com.renvivex.libscreencamera.base;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.renvivex.log.loglib.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import model.Size;
import util.DebugLog;
import util.SizeUtil;

public class VideoEncoder {

    private static final String TAG = "com.renvivex.libscreencamera." + VideoEncoder.class.getSimpleName();
    private static final String MIME_AVC = "video/avc"; // H.264 Advanced Video Coding
    private static final int FRAME_RATE = 30; // 30fps
    private static final int I_FRAME_INTERVAL = 15; // 15s between I-frames
    /**
     * The Builder can override this. It is read on every prepareEncoder call, so a change takes
     * effect at the next configure.
     */
    private int iFrameInterval = I_FRAME_INTERVAL;
    /**
     * Target bits per second per pixel. For example, 3 at 1280x720 gives 3 * 921600 = 2,764,800
     * bps, both in prepareEncoder and in setBitrateForSize.
     */
    private float bitrateFactor = 3f;

    private static final int LOG_LEVEL_WARN = 3;
    private static final int LOG_LEVEL_ERROR = 4;

    /**
     * 初始化编码器
     */
    private static final int MSG_INIT_ENCODE = 290;
    /**
     * The message codes only have to differ from one another inside this handler's switch.
     * MSG_START carries in obj the callback whose onStart should fire, or null when a flush
     * resumes the codec without notifying.
     */
    private static final int MSG_START = 291;

    /**
     * 生成了编码后的数据
     */
    private static final int MSG_OUTPUT_BUFFER = 292;

    /**
     * Handled by stopEncoder, which releases the codec and quits the thread. It is posted on a
     * codec error, on a failed codec creation and by cancelPending.
     */
    private static final int MSG_RELEASE = 295;
    /**
     * 刷新编码器
     */
    private static final int MSG_FLUSH = 296;
    /**
     * Handled by restartEncoder, which releases the codec and then posts a new configure and
     * start, so the encoder keeps running.
     */
    private static final int MSG_STOP = 297;
    /**
     * obj is a Bundle passed to MediaCodec.setParameters. The handler drops it unless encoding is
     * true and a codec exists.
     */
    private static final int MSG_SET_PARAMS = 304;

    /**
     * Integer keys written into the format after the base bitrate, frame rate and I-frame keys but
     * before the fixed color, bitrate mode, B-frame, profile and level keys.
     */
    private HashMap<String, Integer> extraFormat;

    private MediaFormat format;

    /**
     * Requested size used by build() and reread by every restart.
     */
    private Size encodeSize;
    /**
     * Must be set before build(), because every size computation scales or divides against it.
     */
    private Size screenSize;
    private EncoderCallback callback;

    /**
     * Size actually configured. onOutputFormatChanged replaces it only when the reported width and
     * height are both nonzero.
     */
    private int encodedWidth;
    private int encodedHeight;
    private boolean prependConfig = false; // 关键帧时是否合并decode buffer

    /**
     * Copy of the last CODEC_CONFIG buffer, reused in front of every later key frame.
     */
    private byte[] spsPps;
    private byte[] keyFrameData;

    private boolean useHardwareEncoder = true;
    private int sizeLimit;
    /**
     * Set by MSG_START and cleared during restart and flush. Output and parameter messages are
     * ignored while it is false.
     */
    private boolean encoding;
    /**
     * Set once by markStopped and never cleared.
     */
    private boolean stopped;
    private MediaCodec codec;
    /*提供外部编码所需的surface*/
    private Surface inputSurface;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Last codec output buffer. Its position and limit are left on the drained frame's byte range.
     */
    ByteBuffer outputByteBuffer;

    /**
     * One array reused for every delivered frame. The next output overwrites it, and it can be
     * longer than the length passed with it, so a callback that keeps data must copy it first.
     */
    private byte[] outputBuffer;

    /**
     * Frames enter through the input Surface, so input buffers need no handling.
     */
    private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            // Forwarding the index and info to the handler serializes draining with configure,
            // flush and release.
            Message message = Message.obtain();
            message.what = MSG_OUTPUT_BUFFER;
            message.arg1 = index;
            message.obj = info;
            handler.sendMessage(message);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            notifyError(LOG_LEVEL_ERROR, "mediaCodec callback onError: " + e);
            // Dropping queued output first keeps those buffers from being drained after the
            // release request.
            handler.removeMessages(MSG_OUTPUT_BUFFER);
            handler.sendEmptyMessage(MSG_RELEASE);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            if (width != 0 && height != 0) {
                encodedWidth = width;
                encodedHeight = height;
            }
        }
    };

    /**
     * Integer scale from the screen, with 3 lowered to 2 and anything above 4 capped at 4.
     * Example: a 1080x1920 screen and a 360x640 source give max(3, 3) = 3, then 2, so the result
     * is 540x960. Through needsScaling, one source side is smaller than the screen, so the scale
     * is at least 1.
     */
    private Size scaleDownSize(int width, int height) {
        int scale = Math.max(screenSize.width / width, screenSize.height / height);
        if (scale == 3) {
            scale = 2;
        }
        if (scale >= 4) {
            scale = 4;
        }
        return new Size(screenSize.width / scale, screenSize.height / scale);
    }

    /**
     * Runs on the caller's thread. The wait is capped at 200 ms, so build() can return before the
     * codec and input surface exist if configuring takes longer.
     */
    private void initEncode(int width, int height) {
        DebugLog.log(TAG, "initEncode: " + width + ", " + height);
        Message msg = handler.obtainMessage(MSG_INIT_ENCODE);
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
        synchronized (this) {
            try {
                wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when both sides are nonzero and at least one is smaller than the screen.
     */
    private boolean needsScaling(int width, int height) {
        return width != 0 && height != 0 && (width < screenSize.width || height < screenSize.height);
    }

    /**
     * onStop fires only on the first call. notifyAll wakes any initEncode caller still waiting.
     */
    private void markStopped() {
        if (callback != null && !stopped) callback.onStop();
        stopped = true;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Must run on the handler thread. An existing codec is reused rather than created again.
     */
    private void prepareEncoder(int width, int height) throws MediaCodec.CodecException {
        // 分辨率需要不小于100
        while (width < 100 || height < 100) {
            // Doubling keeps the aspect ratio. For example, 40x300 becomes 80x600 and then
            // 160x1200.
            width *= 2;
            height *= 2;
        }
        DebugLog.log(TAG, "prepareEncoder: " + width + ", " + height + ", bitrateFactor: " + this.bitrateFactor);
        format = MediaFormat.createVideoFormat(MIME_AVC, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (this.bitrateFactor * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        // Extra entries can override bitrate, frame rate and I-frame interval, but not the keys
        // set after this call.
        applyExtraFormat();
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 0);
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel4);
        }
        if (codec == null) {
            try {
                if (useHardwareEncoder) {
                    codec = MediaCodec.createEncoderByType(MIME_AVC);
                } else {
                    codec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
                }
            } catch (Exception e) {
                notifyError(LOG_LEVEL_WARN, "create mediaCodec fail: " + e);
                // A failed creation posts a release, which ends the encoder for good.
                handler.sendEmptyMessage(MSG_RELEASE);
                return;
            }
        }
        DebugLog.log(TAG, "mediacodec created: " + codec.getName() + " mUseHardwareEncoder:" + useHardwareEncoder);
        // The callback is set before configure, as MediaCodec requires for asynchronous mode.
        codec.setCallback(codecCallback);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The surface can only be created after configure and before start.
        inputSurface = codec.createInputSurface();
        encodedWidth = width;
        encodedHeight = height;
    }

    private void stopCodec() {
        if (codec != null) {
            releaseCodecInstance();
        }
    }

    /**
     * Clearing encoding first makes the handler ignore output and parameter messages still queued
     * for the old codec. The delayed start is queued after the configure message, so configure
     * runs first.
     */
    private void restartEncoder() {
        if (stopped) return;
        encoding = false;
        try {
            stopCodec();
        } catch (Exception e) {
            DebugLog.log(TAG, "catch excetion\n" + Log.getStackTraceString(e));
        }

        Message msg = handler.obtainMessage(MSG_INIT_ENCODE);
        msg.arg1 = encodeSize.width;
        msg.arg2 = encodeSize.height;
        handler.sendMessage(msg);
        Message msg1 = handler.obtainMessage(MSG_START);
        msg1.obj = callback;
        handler.sendMessageDelayed(msg1, 100);
    }

    private void setEncodeSize(Size encodeSize) {
        this.encodeSize = encodeSize;
    }

    private void initEncodeWithSize() {
        initEncode(encodeSize.width, encodeSize.height);
    }

    private void stopEncoder() {
        stopCodec();
        handler.removeMessages(MSG_OUTPUT_BUFFER);
        handlerThread.quit();
        markStopped();
        DebugLog.log(TAG, "encoder stop: " + hashCode());
    }

    /**
     * Caps the request with sizeLimit, scales it to the screen and configures with that scaled
     * size. On success it returns the capped size, not the configured one. It returns null only
     * when prepareEncoder throws.
     */
    private Size tryEncodeSize(Size encodeSize) {
        //计算达到编码分辨率设置
        Size compressSize = SizeUtil.limitSize(encodeSize.width, encodeSize.height, sizeLimit);
        //根据实际屏幕分辨率计算压缩比例后在分辨率
        Size optimalSize = computeCompressSize(compressSize.width, compressSize.height);
        //根据压缩比例后的分辨率弄那种设置编码器
        DebugLog.log(TAG, "tryEncodeSize:" + encodeSize + " compressSize:" + compressSize + " optimalSize:" + optimalSize);
        try {
            prepareEncoder(optimalSize.width, optimalSize.height);
            return compressSize;
        } catch (Exception e) {
            DebugLog.log(TAG, "catch exception \n" + Log.getStackTraceString(e));
        }
        return null;
    }

    public Size getEncodedSize() {
        return new Size(encodedWidth, encodedHeight);
    }

    public Size getScreenSize() {
        return this.screenSize;
    }

    /**
     * The result depends on screenSize, which must already be set.
     */
    public Size computeCompressSize(int width, int height) {
        return SizeUtil.scaleToScreen(screenSize.width, screenSize.height, width, height);
    }

    /**
     * Callers pass a severity level. The messages are silently dropped when no callback is set.
     */
    public void notifyError(int level, String message) {
        if (callback != null)
            callback.onEncoderError(level, message);
    }

    /**
     * The check here runs on the caller's thread. The handler checks again before applying the
     * request, because encoding or codec may change in between.
     */
    public void requestSyncFrame() throws IllegalStateException {
        if (codec != null && encoding) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            Message.obtain(handler, MSG_SET_PARAMS, params).sendToTarget();
        }
    }

    /**
     * If the thread is missing or dead, it sleeps once for 100 ms and then posts regardless.
     */
    public void stop() {
        waitForThreadAlive();
        handler.sendEmptyMessage(MSG_STOP);
    }

    public float getBitrateFactor() {
        return bitrateFactor;
    }

    public void setBitrateFactor(float bitrateFactor) {
        this.bitrateFactor = bitrateFactor;
    }

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }

    public void setScreenSize(Size screenSize) {
        this.screenSize = screenSize;
    }

    public void setSizeLimit(int limit) {
        sizeLimit = limit;
    }

    public void setUseHardwareEncoder(boolean useHardwareEncoder) {
        this.useHardwareEncoder = useHardwareEncoder;
    }

    public void start() {
        DebugLog.log(TAG, "encoder start: " + hashCode());
        // The callback goes along, so onStart fires for the first start as after a restart.
        handler.obtainMessage(MSG_START, callback).sendToTarget();
    }

    /**
     * Removes queued output, stop and start messages so none run against a codec that is about to
     * be released, then ends the encoder.
     */
    public void cancelPending() {
        handler.removeMessages(MSG_OUTPUT_BUFFER);
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_START);
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * Synchronized with the configure wait. Returns null until configure has succeeded.
     */
    public synchronized Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Applies only while encoding; the handler drops it otherwise.
     */
    public void setBitrate(int bitrate) {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        Message.obtain(handler, MSG_SET_PARAMS, params).sendToTarget();
    }

    /**
     * Example: 720x1280 with factor 3 requests 2,764,800 bps.
     */
    public void setBitrateForSize(int width, int height) {
        setBitrate((int) (width * height * bitrateFactor));
    }

    /**
     * Scales the size to the screen first and passes the width and height as runtime codec
     * parameters.
     */
    public void updateOutputSize(int configWidth, int configHeight) {
        Size size = computeCompressSize(configWidth, configHeight);
        Bundle params = new Bundle();
        params.putInt(MediaFormat.KEY_WIDTH, size.width);
        params.putInt(MediaFormat.KEY_HEIGHT, size.height);
        Message msg = handler.obtainMessage(MSG_SET_PARAMS);
        msg.obj = params;
        handler.sendMessage(msg);
    }

    /**
     * Read only at the next configure, that is, at build() or a restart.
     */
    public void setEncodeDimensions(int width, int height) {
        setEncodeSize(new Size(width, height));
    }

    public void setExtraFormat(HashMap<String, Integer> extraFormat) {
        this.extraFormat = extraFormat;
    }

    public void requestFlush() {
        handler.sendEmptyMessage(MSG_FLUSH);
    }

    /**
     * Does not loop: at most one 100 ms sleep.
     */
    private void waitForThreadAlive() {
        if (handlerThread == null || !handlerThread.isAlive())
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    /**
     * On IllegalStateException the error is reported at level 5 and codec keeps its reference.
     */
    private void releaseCodecInstance() {
        try {
            DebugLog.log(TAG, "tryToStopMediaCodeC");
            codec.release();
            codec = null;
        } catch (IllegalStateException e) {
            notifyError(5, "stop MediaCodec error: " + e);
        }
    }

    /**
     * Tries in order: the source scaled to the screen, then scaleDownSize, and then the full
     * screen size when no scaling applies or both earlier tries returned null. The output array is
     * reset to 1024 bytes only after a size is accepted.
     */
    private void configureEncoder(int srcWidth, int srcHeight) {
        Size sz = null;
        if (needsScaling(srcWidth, srcHeight)) {
            sz = computeCompressSize(srcWidth, srcHeight);
            sz = tryEncodeSize(sz);
            if (sz == null) sz = tryEncodeSize(scaleDownSize(srcWidth, srcHeight));
        }
        if (sz == null) sz = tryEncodeSize(getScreenSize());
        if (sz == null) {
            notifyError(6, "mediaCodec configure error");
            return;
        }
        outputBuffer = new byte[1024];
    }

    /**
     * Private, so instances come only from the Builder. The handler thread starts here, when the
     * Builder is created.
     */
    private VideoEncoder() {
        handlerThread = new HandlerThread(TAG + System.currentTimeMillis());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT_ENCODE:
                        configureEncoder(msg.arg1, msg.arg2);
                        // Wakes the thread blocked in initEncode whether or not configuring
                        // succeeded.
                        synchronized (VideoEncoder.this) {
                            VideoEncoder.this.notifyAll();
                        }
                        break;
                    case MSG_START:
                        // encoding becomes true even when no codec exists.
                        encoding = true;
                        if (codec == null) break;
                        try {
                            codec.start();
                            DebugLog.log(TAG, "encoder start");
                            if (msg.obj != null) ((EncoderCallback) msg.obj).onStart();
                        } catch (IllegalStateException e) {
                            notifyError(1, "MediaCodec start failed: " + e);
                        }
                        break;
                    case MSG_OUTPUT_BUFFER:
                        // Skipped buffers go to neither drainOutput nor releaseOutputBuffer.
                        if (msg.arg1 < 0 || !encoding || stopped) break;
                        drainOutput(msg.arg1, (MediaCodec.BufferInfo) msg.obj);
                        // Each drained buffer is handed back to the codec so the encoder can reuse
                        // it.
                        if (codec != null) codec.releaseOutputBuffer(msg.arg1, false);
                        break;
                    case MSG_SET_PARAMS:
                        if (!encoding || codec == null) break;
                        try {
                            codec.setParameters((Bundle) msg.obj);
                        } catch (Exception e) {
                            Logger.logMessage(TAG, "catch exception \n" + Log.getStackTraceString(e));
                        }
                        break;
                    case MSG_STOP:
                        restartEncoder();
                        break;
                    case MSG_RELEASE:
                        stopEncoder();
                        break;
                    case MSG_FLUSH:
                        flushEncoder();
                        break;
                }
            }
        };
    }

    /**
     * Empty or null maps leave the format untouched.
     */
    private void applyExtraFormat() {
        if (extraFormat != null && extraFormat.size() > 0)
            for (Map.Entry<String, Integer> entry : extraFormat.entrySet()) {
                format.setInteger(entry.getKey(), entry.getValue());
            }
    }

    /**
     * Copies the frame into outputBuffer and routes it. Config buffers are stored and not
     * delivered. With prependConfig, a key frame goes to onFrame as SPS/PPS followed by the frame.
     * Without it, onKeyFrame gets SPS/PPS and then onFrame gets the frame. Timestamps come from
     * elapsedRealtime, not from the buffer's presentation time.
     */
    private void drainOutput(int outputBufferId, MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer buffer;
        try {
            buffer = codec.getOutputBuffer(outputBufferId);
            outputByteBuffer = buffer;
        } catch (Exception e) {
            Logger.logException(TAG, "catch exception \n" + Log.getStackTraceString(e));
            return;
        }
        if (buffer == null) return;
        int size = bufferInfo.size;
        // The array only grows. For example, after a 50,000-byte key frame, a 3,000-byte frame
        // still uses the 50,000-byte array.
        if (outputBuffer.length < size) outputBuffer = new byte[size];
        buffer.get(outputBuffer, 0, size);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            spsPps = new byte[size];
            System.arraycopy(outputBuffer, 0, spsPps, 0, size);
            // Zeroing the size makes the position and limit below cover nothing for this config
            // buffer.
            bufferInfo.size = 0;
            DebugLog.log(TAG, "get sps & pps success");
            return;
        } else if (callback != null) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                // 在每个关键帧前增加sps & pps的头
                keyFrameData = new byte[spsPps.length + size];
                if (prependConfig) {
                    System.arraycopy(spsPps, 0, keyFrameData, 0, spsPps.length);
                    System.arraycopy(outputBuffer, 0, keyFrameData, spsPps.length, size);
                    callback.onFrame(keyFrameData, size + spsPps.length, SystemClock.elapsedRealtime());
                } else {
                    callback.onKeyFrame(spsPps, spsPps.length, SystemClock.elapsedRealtime());
                    callback.onFrame(outputBuffer, size, SystemClock.elapsedRealtime());
                }
            } else callback.onFrame(outputBuffer, size, SystemClock.elapsedRealtime());
        }
        outputByteBuffer.position(bufferInfo.offset);
        outputByteBuffer.limit(bufferInfo.offset + bufferInfo.size);
    }

    /**
     * In asynchronous mode a flushed codec must be started again, hence the delayed MSG_START. Its
     * null obj means no onStart call. encoding stays false until then, so output in between is
     * skipped.
     */
    private void flushEncoder() {
        if (encoding && !stopped) try {
            encoding = false;
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
            codec.flush();
            handler.sendEmptyMessageDelayed(MSG_START, 100);
        } catch (Exception e) {
            notifyError(2, "flush error: " + e);
        }
    }

    /**
     * The encoder is created with the Builder, so every setter must be called before build().
     */
    public static class Builder {
        private VideoEncoder encoder = new VideoEncoder();

        /**
         * Posts the configure step and waits up to 200 ms before returning.
         */
        public VideoEncoder build() {
            this.encoder.initEncodeWithSize();
            return this.encoder;
        }

        public VideoEncoder.Builder setPrependConfig(boolean prependConfig) {
            encoder.prependConfig = prependConfig;
            return this;
        }

        public VideoEncoder.Builder setBitrateFactor(float bitrateFactor) {
            encoder.setBitrateFactor(bitrateFactor);
            return this;
        }

        public VideoEncoder.Builder setCallback(EncoderCallback callback) {
            encoder.setCallback(callback);
            return this;
        }

        public VideoEncoder.Builder setScreenSize(Size size) {
            encoder.setScreenSize(size);
            return this;
        }

        public VideoEncoder.Builder setSizeLimit(int sizeLimit) {
            encoder.setSizeLimit(sizeLimit);
            return this;
        }

        public VideoEncoder.Builder setIFrameInterval(int iFrameInterval) {
            encoder.iFrameInterval = iFrameInterval;
            return this;
        }

        public VideoEncoder.Builder setExtraFormat(HashMap<String, Integer> extraFormat) {
            encoder.setExtraFormat(extraFormat);
            return this;
        }

        public VideoEncoder.Builder setEncodeSize(Size size) {
            encoder.setEncodeSize(size);
            return this;
        }

        public VideoEncoder.Builder setUseHardwareEncoder(boolean useHardwareEncoder) {
            encoder.setUseHardwareEncoder(useHardwareEncoder);
            return this;
        }
    }

    /**
     * onFrame, onKeyFrame and onStart are called on the encoder's handler thread. onEncoderError
     * can also come from the codec's error callback.
     */
    public interface EncoderCallback {

        void onEncoderError(int level, String e);

        void onKeyFrame(byte[] data, int length, long timestamp);

        void onFrame(byte[] data, int length, long timestamp);

        void onStop();

        void onStart();
    }

    public interface ConfigListener {
        void onConfigChanged(int width, int height, float bitrateFactor);
    }
}
