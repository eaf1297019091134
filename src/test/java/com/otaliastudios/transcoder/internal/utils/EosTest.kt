/*
 * Checks two wrappers. ignoringEos on a DataSink strips the end-of-stream flag while its lambda
 * returns true, and forcingEos on a DataSource reports isDrained true while its lambda does. The
 * fakes come from a reflective proxy that answers each call by method name, so no mocking library
 * is needed.
 */
package com.otaliastudios.transcoder.internal.utils

import android.media.MediaCodec
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.source.DataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class EosTest {
    /**
     * Builds a T from java.lang.reflect.Proxy: every interface call goes to answer with the method
     * name and arguments, and the answer must return a value of the right type for any method the
     * test calls.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    @Test
    fun theSinkLosesTheEndFlagWhileToldAndTheSourceEndsWhenForced() {
        val flags = ArrayList<Int>()
        val sink = fake<DataSink> { name, args ->
            if (name == "writeTrack") flags.add((args!![2] as MediaCodec.BufferInfo).flags)
            null
        }
        var ignore = true
        val wrapped = sink.ignoringEos { ignore }
        val end = MediaCodec.BufferInfo().apply {
            set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM or MediaCodec.BUFFER_FLAG_KEY_FRAME)
        }
        wrapped.writeTrack(TrackType.VIDEO, ByteBuffer.allocate(0), end)
        ignore = false
        wrapped.writeTrack(TrackType.VIDEO, ByteBuffer.allocate(0), end)
        // The first recorded flags are KEY_FRAME alone, and the second equal end's own flags,
        // untouched.
        assertEquals(listOf(MediaCodec.BUFFER_FLAG_KEY_FRAME, end.flags), flags)

        var force = false
        // The fake always answers isDrained with false, so a true result can come only from the
        // wrapper.
        val source = fake<DataSource> { name, _ -> if (name == "isDrained") false else null }.forcingEos { force }
        assertFalse(source.isDrained)
        force = true
        assertTrue(source.isDrained)
    }
}
