/*
 * Runs TranscodeUtils.convertToMp4 against Robolectric's media shadows, where ShadowMediaExtractor
 * serves a file as the tracks registered for its DataSource. file writes a 4 KB placeholder and
 * registers one track of one second for it; convert blocks on the returned future, then idles the
 * main looper so the listener's callbacks land in events. Each test compares the sequence of
 * events: an AAC input is reported back as its own path, and a video fails with an error raised
 * from VideoPublisher.
 */
package com.renvivex.swstclient.module.av.util

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import com.renvivex.swstclient.module.av.model.AudioInfo
import com.renvivex.swstclient.module.av.model.MediaInfo
import com.renvivex.swstclient.module.av.model.VideoInfo
import com.renvivex.swstclient.module.base.util.TranscodeCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.ExecutionException

/**
 * The host's MediaExtractor reads a file as the tracks registered for it; its MediaCodec and
 * muxer stand in for the device's. It has no EGL, which the video encoder draws through.
 */
@RunWith(RobolectricTestRunner::class)
class TranscodeUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each callback appends one entry, so the order of progress, success, cancel and error can be
     * asserted as one list.
     */
    private val events = ArrayList<Any?>()
    private val listener = object : TranscodeCallbacks.TranscodeListener {
        override fun onProgress(progress: Long?) { events.add(progress) }
        override fun onSuccess(outputPath: String?) { events.add(outputPath) }
        override fun onCancel() { events.add("cancel") }
        override fun onError(error: Throwable?) { events.add(error) }
    }

    private fun file(name: String, format: MediaFormat): File {
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(4096)) }
        // KEY_DURATION is in microseconds, so 1_000_000 is one second.
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000)
        // The track is keyed by a DataSource built from the same file Uri that the MediaInfo
        // carries, so the extractor finds it when the transcode opens that Uri.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(file), null), format, ByteArray(4096))
        return file
    }

    private fun convert(info: MediaInfo): File {
        val output = File(app.cacheDir, "out.mp4")
        try {
            // get() blocks until the transcode ends; a failure arrives as ExecutionException.
            TranscodeUtils.convertToMp4(app, info, output.path, listener).get()
        } catch (e: ExecutionException) {
            // the listener has it too
        }
        // the listener hears on the thread that started the transcode
        shadowOf(Looper.getMainLooper()).idle()
        return output
    }

    @Test
    fun anAacFileNeedsNoConversionAndIsReportedAsItIs() {
        val input = file("talk.m4a", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2))
        convert(AudioInfo(Uri.fromFile(input), input.path, input.name, 1000, 4096))
        // The only event is the input path from onSuccess: no progress is reported, and nothing is
        // written to out.mp4.
        assertEquals(listOf(input.path), events)
    }

    @Test
    fun aVideoStopsAtTheHostsMissingEglAndTheErrorSaysWhere() {
        val input = file("clip.mkv", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360)
            .apply { setInteger(MediaFormat.KEY_FRAME_RATE, 30) })
        convert(VideoInfo(Uri.fromFile(input), input.path, input.name, 1000, 4096))
        val error = events.single() as Throwable
        // The stack trace pins the failure to the video encoding stage, not to extraction or
        // muxing.
        assertTrue(error.stackTrace.any { it.className.endsWith("video.VideoPublisher") })
    }
}
