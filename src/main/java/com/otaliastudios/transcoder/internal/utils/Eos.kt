package com.otaliastudios.transcoder.internal.utils

import android.media.MediaCodec
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.source.DataSource
import java.nio.ByteBuffer

/**
 * force is not invoked here; the lambda itself goes to the wrapper.
 */
fun DataSource.forcingEos(force: () -> Boolean): DataSource {
    return EosForcingDataSource(this, force)
}

fun DataSink.ignoringEos(ignore: () -> Boolean): DataSink {
    return EosIgnoringDataSink(this, ignore)
}

/**
 * The source as it is, but drained as soon as force() says so.
 */
private class EosForcingDataSource(
    private val source: DataSource,
    private val force: () -> Boolean
) : DataSource by source {
    override fun isDrained(): Boolean = force() || source.isDrained
}

/**
 * The sink as it is, but while ignore() says so, samples reach it without their end of stream
 * flag, so one source's end does not end the output.
 */
private class EosIgnoringDataSink(
    private val sink: DataSink,
    private val ignore: () -> Boolean
) : DataSink by sink {
    private val info = MediaCodec.BufferInfo()

    override fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        if (ignore() && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            val flags = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM.inv()
            info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, flags)
            sink.writeTrack(type, byteBuffer, info)
        } else {
            sink.writeTrack(type, byteBuffer, bufferInfo)
        }
    }
}
