/*
 * Starts a MediaHttpServer on a free port with one file bound, then fetches it over loopback HTTP.
 * It checks the bytes match, the last progress report is 100, any other path gets 404, and
 * stopServer clears the bound path.
 */
package com.renvivex.swstclient.module.base.http

import com.renvivex.swstclient.module.base.api.http.IHttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MediaHttpServerTest {
    @Test
    fun servesOnlyTheBoundFileReportsItsProgressAndForgetsItWhenStopped() {
        val app = RuntimeEnvironment.getApplication()
        // The name has a space and is requested as %20, so the server has to decode the path to
        // match it.
        val file = File(app.cacheDir, "my song.mp3").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
        val server = MediaHttpServer(app)
        // Progress can be reported from server threads, so the list must take concurrent adds.
        val progress = java.util.concurrent.CopyOnWriteArrayList<Int>()
        server.setProgressListener(object : IHttpServer.IHttpServerProgressListener {
            override fun onProgress(percent: Int) {
                progress.add(percent)
            }
        })
        server.bindPlayObject(file.path, file.name, IHttpServer.TYPE_AUDIO)
        server.start()
        try {
            val base = "http://127.0.0.1:${server.listeningPort}/"
            val song = URL(base + "my%20song.mp3").openConnection() as HttpURLConnection
            assertArrayEquals(file.readBytes(), song.inputStream.readBytes())
            assertEquals(100, progress.last())
            assertEquals(404, (URL(base + "other.mp3").openConnection() as HttpURLConnection).responseCode)
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stopServer()
        }
        assertNull(server.getBindFilePath())
    }
}
