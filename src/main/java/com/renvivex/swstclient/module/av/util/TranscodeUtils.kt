/*
 * Converts a media item to an MP4 at outputPath, copying the audio track unchanged, and reports
 * the transcoder's events to an optional TranscodeListener. Completion, cancellation and failure
 * are logged even when no listener is given, and the returned Future can be used to cancel or wait
 * on the job.
 */
package com.renvivex.swstclient.module.av.util

import android.content.Context
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import com.otaliastudios.transcoder.strategy.PassThroughTrackStrategy
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.av.model.MediaInfo
import com.renvivex.swstclient.module.base.util.TranscodeCallbacks
import java.util.concurrent.Future
import kotlin.jvm.JvmStatic

object TranscodeUtils {
    private const val TAG = "TranscodeUtils"

    @JvmStatic
    fun convertToMp4(
        context: Context,
        mediaInfo: MediaInfo,
        outputPath: String,
        listener: TranscodeCallbacks.TranscodeListener? = null
    ): Future<Void> {
        // Input is read from mediaInfo.uri, while the not-needed success case reports
        // mediaInfo.path instead, so both must refer to the same file.
        return Transcoder.into(outputPath)
            .addDataSource(
                context,
                mediaInfo.uri
            )
            .setAudioTrackStrategy(PassThroughTrackStrategy())
            .setListener(object : TranscoderListener {
                override fun onTranscodeProgress(progress: Double) {
                    // Scales the 0-to-1 fraction to a percentage, truncating: 0.427 becomes 42.
                    listener?.onProgress((progress * 100).toLong())
                }

                override fun onTranscodeCompleted(successCode: Int) {
                    Logger.info(TAG, "onTranscodeCompleted: $successCode")
                    // SUCCESS_NOT_NEEDED writes no output: the input itself is the file to use.
                    listener?.onSuccess(if (successCode == Transcoder.SUCCESS_NOT_NEEDED) mediaInfo.path else outputPath)
                }

                override fun onTranscodeCanceled() {
                    Logger.info(TAG, "onTranscodeCanceled")
                    listener?.onCancel()
                }

                override fun onTranscodeFailed(exception: Throwable) {
                    Logger.info(TAG, "onTranscodeFailed: ${exception.message}")
                    listener?.onError(exception)
                }
            })
            .transcode()
    }
}
