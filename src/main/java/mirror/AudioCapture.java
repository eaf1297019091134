/*
 * The constructor builds a playback-capture recorder and an AAC encoder, and start runs both and
 * begins a worker thread. That thread reads PCM, feeds it to the encoder and drains each finished
 * frame to the stream until running turns false. release clears the flag, waits for the thread,
 * then stops and frees both objects, so calls go construct, start, release.
 */
package mirror;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;

import com.renvivex.log.loglib.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

import core.AppInstance;

/**
 * The sound other apps play (Android 10 and up, through the projection), encoded as AAC-LC and
 * sent on the audio stream, each frame behind an ADTS header when the receiver wants one.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
class AudioCapture implements Runnable {
    private static final String TAG = "AudioCapture";
    private static final String MIME_AAC = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 48000;
    /**
     * This is the ADTS sampling-frequency index for 48 kHz, so it must change together with
     * SAMPLE_RATE.
     */
    private static final int FREQUENCY_INDEX_48000 = 3;
    private static final int CHANNELS = 2;
    private static final int BIT_RATE = 128000;
    /**
     * Bytes per read: 4096 bytes of 16-bit stereo are 1024 sample frames. The same value caps the
     * encoder's input size, and the recorder buffer is four times it, 16384 bytes.
     */
    private static final int READ_SIZE = 4096;

    private final AudioRecord record;
    private final MediaCodec codec;
    private final boolean adts;
    private final AppInstance.Stream stream;
    private volatile boolean running;
    private Thread thread;

    AudioCapture(MediaProjection projection, boolean adts, AppInstance.Stream stream) {
        this.adts = adts;
        this.stream = stream;
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        record = new AudioRecord.Builder()
                .setAudioPlaybackCaptureConfig(config)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                        .build())
                .setBufferSizeInBytes(READ_SIZE * 4)
                .build();
        MediaFormat format = MediaFormat.createAudioFormat(MIME_AAC, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, READ_SIZE);
        try {
            codec = MediaCodec.createEncoderByType(MIME_AAC);
        } catch (IOException e) {
            // The recorder is freed here because the constructor fails and nothing else holds a
            // reference to it.
            record.release();
            throw new IllegalStateException("no AAC encoder", e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    void start() {
        record.startRecording();
        codec.start();
        running = true;
        thread = new Thread(this, TAG);
        thread.start();
    }

    @Override
    public void run() {
        byte[] pcm = new byte[READ_SIZE];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (running) {
                int read = record.read(pcm, 0, pcm.length);
                long timeUs = SystemClock.elapsedRealtimeNanos() / 1000;
                // What was read may take several of the codec's input buffers.
                for (int offset = 0; offset < read && running; ) {
                    // Waits up to 10 ms; on a timeout nothing is queued, but the output is still
                    // drained so the codec can free input buffers.
                    int input = codec.dequeueInputBuffer(10_000);
                    if (input >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(input);
                        // Puts in as much as fits: with 4096 bytes read and 3000 bytes free, 3000
                        // go in now and the next pass puts in the remaining 1096.
                        int length = Math.min(read - offset, buffer.remaining());
                        buffer.put(pcm, offset, length);
                        codec.queueInputBuffer(input, 0, length, timeUs, 0);
                        offset += length;
                    }
                    drain(info);
                }
            }
        } catch (IllegalStateException e) {
            Logger.warn(TAG, "audio capture ended: " + e);
        }
    }

    private void drain(MediaCodec.BufferInfo info) {
        int output;
        while ((output = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // ADTS frames carry their own configuration; without ADTS the receiver gets it once.
            if (info.size > 0 && !(config && adts)) {
                int header = adts ? 7 : 0;
                byte[] frame = new byte[header + info.size];
                if (adts) {
                    // The length passed includes the header, so a 300-byte AAC payload is written
                    // as a 307-byte frame.
                    writeAdtsHeader(frame, frame.length);
                }
                ByteBuffer buffer = codec.getOutputBuffer(output);
                buffer.position(info.offset);
                buffer.get(frame, header, info.size);
                stream.send(config ? AppInstance.Stream.FLAG_CONFIG : 0, frame, frame.length, info.presentationTimeUs / 1000);
            }
            // Every dequeued buffer is released, whether it was sent or skipped, so the codec
            // keeps output buffers to hand out.
            codec.releaseOutputBuffer(output, false);
        }
    }

    /**
     * ADTS header without CRC: MPEG-4 AAC-LC, 48 kHz, two channels, frame length with the header.
     */
    private static void writeAdtsHeader(byte[] frame, int frameLength) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // Profile is written as object type minus one: AAC-LC (2) gives 1, so this byte is 0x40 |
        // 3<<2 | 0 = 0x4C.
        frame[2] = (byte) (((profile - 1) << 6) | (FREQUENCY_INDEX_48000 << 2) | (CHANNELS >> 2));
        // The 13-bit length is split over three bytes; for 307 the top two bits are 0, and
        // channels 2 in the upper bits make this byte 0x80.
        frame[3] = (byte) (((CHANNELS & 3) << 6) | (frameLength >> 11));
        frame[4] = (byte) ((frameLength & 0x7FF) >> 3);
        // (307 & 0x7FF) >> 3 = 38 went into the previous byte; here (307 & 7) << 5 = 0x60, ORed
        // with the start of the all-ones buffer fullness, gives 0x7F.
        frame[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        // Ends the buffer fullness with ones and sets zero extra raw blocks, meaning one AAC frame
        // per header.
        frame[6] = (byte) 0xFC;
    }

    /**
     * The flag is cleared first and the thread gets at most a second to leave its loop before the
     * recorder and codec are stopped; if it has not finished by then, they are stopped anyway.
     */
    void release() {
        running = false;
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
        codec.stop();
        codec.release();
    }
}
