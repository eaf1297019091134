/*
 * Drives BaseCameraRecorder on the host, with three helper classes. ScreenRecorder sets up an
 * encoder and a surface draw task and starts them. Counter gathers encoded output, errors and draw
 * times. HostCodec, installed as the MediaCodec shadow, notes setParameters calls and counts
 * released output buffers. The host codec has no input Surface, so feed writes bytes straight into
 * input buffer 0 and queues them, first waiting until every earlier buffer has been released. Each
 * test starts the recorder and calls awaitRunning, which registers Counter and waits for two draws
 * and for encoding; waitFor advances the main Looper alongside real time, and tearDown releases
 * the recorder.
 */
package com.renvivex.libscreencamera.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import media.DrawSurface;
import media.VideoSize;
import stream.StreamDataListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaseCameraRecorderTest.HostCodec.class)
public class BaseCameraRecorderTest {
    /**
     * The host's MediaCodec, which also notes the parameters the encoder sets on it and counts the
     * pictures a decoder hands on to be drawn.
     */
    @Implements(MediaCodec.class)
    public static class HostCodec extends ShadowMediaCodec {
        /**
         * Static, so every codec instance adds to the same list and count; awaitRunning clears
         * parameters.
         */
        public static final List<String> parameters = new CopyOnWriteArrayList<>();
        public static final AtomicInteger rendered = new AtomicInteger();
        /**
         * Per-instance count of releaseOutputBuffer calls, which feed reads through Shadow.extract
         * to know when input buffer 0 is free again.
         */
        public final AtomicInteger released = new AtomicInteger();

        @Implementation
        protected void setParameters(String[] keys, Object[] values) {
            for (int i = 0; i < keys.length; i++) {
                // Keys and values are paired by index, so a bitrate change is noted as
                // video-bitrate=2000000; values must be at least as long as keys.
                parameters.add(keys[i] + "=" + values[i]);
            }
        }

        // a released output buffer hands its input buffer back
        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            super.releaseOutputBuffer(index, render);
            // Counted only after super returns, so once feed sees the count reach feeds, the input
            // buffer is already back.
            released.incrementAndGet();
            if (render) {
                rendered.incrementAndGet();
            }
        }
    }

    /** The README's recorder (start and onStart), with latches for the tests. */
    static class ScreenRecorder extends BaseCameraRecorder {
        void start(int width, int height) {
            VideoSize size = new VideoSize(width, height);
            // The encoder must exist before the draw surface, which wraps its input surface; on
            // the host that surface is null, as the first test asserts.
            encoder = createEncoder(size, size, 3f, DEFAULT_IFRAME_INTERVAL, null, true);
            drawTask = createDrawTask(width, height, DEFAULT_FPS);
            drawTask.setListener(this);
            drawTask.postAddSurface(new DrawSurface(encoder.getInputSurface(), width, height, 0, false, this));
            // The listener is set before the surface is added, and capture starts before the
            // encoder does.
            startCapture();
            encoder.start();
        }

        /**
         * Counts onStart calls; restarting the encoder after stop brings it to 2.
         */
        final AtomicInteger starts = new AtomicInteger();
        final CountDownLatch taskStopped = new CountDownLatch(1);
        final CountDownLatch encoderStopped = new CountDownLatch(1);

        @Override
        public void onStart() {
            starts.incrementAndGet();
        }

        @Override
        public void onStopped() {
            taskStopped.countDown();
        }

        @Override
        public void onStop() {
            // super runs first, so the base class still handles the stop before the latch opens.
            super.onStop();
            encoderStopped.countDown();
        }
    }

    /** Counts encoded output and keeps the errors and the drawn frames' times. */
    static class Counter implements StreamDataListener, SurfaceDrawTask.DrawFrameCallback {
        /**
         * Copy-on-write lists and atomics, because the encoder and draw task call back on their
         * own handler threads while the test thread reads.
         */
        final AtomicInteger frames = new AtomicInteger();
        final List<String> frameBytes = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        final List<Long> drawn = new CopyOnWriteArrayList<>();

        @Override
        public void onError(int code, String message) {
            errors.add(code + " " + message);
        }

        @Override
        public void onFrame(byte[] data, int length, long timestamp) {
            frameBytes.add(new String(data, 0, length));
            frames.incrementAndGet();
        }

        @Override
        public void onKeyFrame(byte[] data, int length, long timestamp) {
            // Config output arrives here, not in onFrame, so it is tagged and left out of frames:
            // feeding SPS, IDR and P gives frameBytes config SPS, IDR, P and frames 2.
            frameBytes.add("config " + new String(data, 0, length));
        }

        @Override
        public void onSurfaceBeforeDraw(DrawSurface surface) {
        }

        @Override
        public void onSurfaceAfterDraw(DrawSurface surface) {
            // The nanoTime stamps let the drop-frame test measure the gap between draws.
            drawn.add(System.nanoTime());
        }

        @Override
        public void onFrameIdle() {
        }
    }

    /**
     * Not final: the first test puts its own recorder here, so tearDown releases it.
     */
    private ScreenRecorder recorder = new ScreenRecorder();
    private final Counter counter = new Counter();
    private int feeds;

    private void awaitRunning() {
        // Drops parameters noted before this point, so checks see only the settings the test
        // makes.
        HostCodec.parameters.clear();
        recorder.addListener(counter);
        recorder.setDrawCallback(counter);
        // Two draws show the draw task is looping, and the encoder's private encoding flag shows
        // it is taking input.
        waitFor(() -> counter.drawn.size() >= 2);
        waitFor(() -> ReflectionHelpers.getField(recorder.encoder, "encoding"));
    }

    /**
     * What the encoder's input Surface would hand the codec on a device: the host's codec has no
     * input Surface, so the test queues the bytes on the codec's input.
     */
    private void feed(String bytes, int flags) {
        MediaCodec codec = ReflectionHelpers.getField(recorder.encoder, "codec");
        AtomicInteger released = ((HostCodec) Shadow.extract(codec)).released;
        // the host's codec offers its input buffer 0 again once the encoder has drained the last
        waitFor(() -> released.get() == feeds);
        feeds++;
        // The length queued is the string's length, which equals its byte count for the ASCII
        // strings used here.
        codec.getInputBuffer(0).put(bytes.getBytes());
        codec.queueInputBuffer(0, 0, bytes.length(), 0, flags);
    }

    /** Waits, moving Robolectric's clock on with real time, as the encoder's delayed steps need. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 30 seconds by failing with timed out.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the main Looper on 5 ms and sleeps 5 ms, so posts delayed on the
            // main Looper come due at about real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        // Releases whichever recorder the test used, including the one the first test swapped in.
        recorder.releaseAll();
    }

    @Test
    public void startedRecorderCountsEncodedFrames() {
        // the README's example
        ScreenRecorder recorder = new ScreenRecorder();
        this.recorder = recorder;
        AtomicInteger frames = new AtomicInteger();
        recorder.addListener(new StreamDataListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFrame(byte[] data, int length, long timestamp) {
                frames.incrementAndGet();
            }

            @Override
            public void onKeyFrame(byte[] data, int length, long timestamp) {
            }
        });
        recorder.start(1280, 720);

        awaitRunning();
        assertTrue(recorder.isRecording());
        waitFor(() -> recorder.starts.get() == 1);
        MediaFormat format = ReflectionHelpers.getField(recorder.encoder, "format");
        assertEquals(BaseCameraRecorder.DEFAULT_IFRAME_INTERVAL, format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL));
        assertEquals(1280, format.getInteger(MediaFormat.KEY_WIDTH));
        // frames are drawn, but the host's codec has no input Surface for them to reach
        assertNull(recorder.encoder.getInputSurface());
        assertEquals(0, frames.get());

        feed("SPS", MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        feed("IDR", MediaCodec.BUFFER_FLAG_KEY_FRAME);
        feed("P", 0);
        waitFor(() -> frames.get() == 2);
        assertEquals(List.of("config SPS", "IDR", "P"), counter.frameBytes);
    }

    @Test
    public void settingsReachTheEncoderAndTheDrawTask() throws Exception {
        recorder.start(1280, 720);
        awaitRunning();
        recorder.setBitrate(2_000_000);
        // setBitrate reaches the codec as a video-bitrate parameter, applied asynchronously, so
        // the test polls for it.
        waitFor(() -> HostCodec.parameters.contains("video-bitrate=2000000"));

        recorder.resumeEncoding();
        // resumeEncoding asks the codec for a sync frame with request-sync=0, and the encoding
        // flag must be set again before feeding.
        waitFor(() -> HostCodec.parameters.contains("request-sync=0"));
        waitFor(() -> ReflectionHelpers.getField(recorder.encoder, "encoding"));
        feed("SPS", MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        feed("IDR", MediaCodec.BUFFER_FLAG_KEY_FRAME);
        waitFor(() -> counter.frames.get() == 1);

        int before = counter.drawn.size();
        recorder.setDropFrameMs(400);
        // With a 400 ms drop interval, the largest of the next three gaps between draws must be at
        // least 400 ms; the first gap runs from the last draw before the call.
        waitFor(() -> counter.drawn.size() >= before + 3);
        long longest = 0;
        for (int i = before; i < before + 3; i++) {
            longest = Math.max(longest, counter.drawn.get(i) - counter.drawn.get(i - 1));
        }
        assertTrue(longest >= TimeUnit.MILLISECONDS.toNanos(400));

        // a new size is taken up when the encoder restarts
        recorder.setVideoSize(640, 360);
        // Stopping the encoder makes it restart with the new size, and a second onStart marks the
        // restart.
        recorder.encoder.stop();
        waitFor(() -> recorder.starts.get() == 2);
        List<String> configs = new CopyOnWriteArrayList<>();
        recorder.setEncoderListener((width, height, factor) -> configs.add(width + "x" + height + " " + factor));
        // The listener is told the current config as soon as it is set, so configs already holds
        // the restarted encoder's 640x360 with factor 3.0.
        assertEquals(List.of("640x360 3.0"), configs);
    }

    @Test
    public void releaseAllStopsTheEncoderAndTheDrawTask() throws Exception {
        recorder.start(1280, 720);
        awaitRunning();
        Thread glHandlerThread = recorder.drawTask.getHandler().getLooper().getThread();
        Thread encoderThread = ReflectionHelpers.getField(recorder.encoder, "handlerThread");

        recorder.releaseAll();
        assertTrue(recorder.taskStopped.await(5, TimeUnit.SECONDS));
        assertTrue(recorder.encoderStopped.await(5, TimeUnit.SECONDS));
        glHandlerThread.join(5000);
        encoderThread.join(5000);
        // Both handler threads have ended, not just been asked to stop.
        assertFalse(glHandlerThread.isAlive() || encoderThread.isAlive());
        assertFalse(recorder.isRecording());
        int drawn = counter.drawn.size();
        Thread.sleep(100);
        // No draw in the 100 ms after release shows the draw task stopped drawing.
        assertEquals(drawn, counter.drawn.size());
    }

    @Test
    public void captureBitmapReadsThePictureAtTheTaskSize() {
        recorder.start(1280, 720);
        awaitRunning();
        Bitmap bitmap = recorder.captureBitmap();
        assertEquals(1280, bitmap.getWidth());
        assertEquals(720, bitmap.getHeight());

        // captureBitmap follows the draw task's preview size, not the encoder's 1280x720.
        recorder.drawTask.setPreviewSize(640, 480);
        bitmap = recorder.captureBitmap();
        assertEquals(640, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
    }

    @Test
    public void drawErrorsReachTheListeners() {
        recorder.start(1280, 720);
        awaitRunning();
        recorder.setDrawCallback(new Counter() {
            @Override
            public void onSurfaceBeforeDraw(DrawSurface surface) {
                // This message is reported to the listeners with code 15 and, as the steps below
                // show, leaves the task running.
                throw new IllegalStateException("createWindowSurface failed");
            }
        });
        waitFor(() -> !counter.errors.isEmpty());
        assertTrue(counter.errors.get(0).startsWith("15 drawer task error"));
        // the task keeps running and draws again when asked
        recorder.setDrawCallback(counter);
        int drawn = counter.drawn.size();
        recorder.drawTask.scheduleDraw();
        waitFor(() -> counter.drawn.size() > drawn);

        recorder.setDrawCallback(new Counter() {
            @Override
            public void onSurfaceBeforeDraw(DrawSurface surface) {
                throw new IllegalStateException("lost");
            }
        });
        // any other error stops the task
        waitFor(() -> recorder.taskStopped.getCount() == 0);
        // Any other failure stops the task and is reported last, with code 8.
        assertTrue(counter.errors.get(counter.errors.size() - 1).startsWith("8 drawer task error"));
    }
}
