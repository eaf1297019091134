/*
 * Round-trips a connect request and parses a connect response through the shared Gson instance. It
 * checks pretty printing, that header fields such as version are written beside the message's own
 * fields, and that a version absent from the JSON keeps the default 1.
 */
package com.renvivex.easiair.protocol

import com.renvivex.easiair.protocol.connect.ConnectRequest
import com.renvivex.easiair.protocol.connect.ConnectResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GsonProviderTest {

    @Test
    fun connectRequestAndResponseGoThroughJson() {
        val gson = GsonProvider.provide()
        // functions is an int array, so assertArrayEquals below checks that it survives by
        // content.
        val request = ConnectRequest().apply { pinCode = "000006"; connectType = 2; functions = intArrayOf(4) }
        val requestJson = gson.toJson(request)
        // pretty printed, with the header fields beside the request's own
        assertTrue(requestJson, requestJson.contains("\n  \"pinCode\": \"000006\""))
        assertTrue(requestJson, requestJson.contains("\"version\": 1"))
        val readRequest = gson.fromJson(requestJson, ConnectRequest::class.java)
        assertEquals(2, readRequest.connectType)
        assertArrayEquals(intArrayOf(4), readRequest.functions)

        val response = gson.fromJson(
            """{"receiverName":"Room 1","isInSameNetwork":true,"maxWindowCount":4,"commandId":2}""",
            ConnectResponse::class.java)
        assertEquals("Room 1", response.receiverName)
        assertTrue(response.isInSameNetwork)
        assertEquals(4, response.maxWindowCount)
        // commandId and version are read through toInt because they are not Int fields.
        assertEquals(2, response.commandId.toInt())
        // a version the JSON leaves out stays the new protocol's
        assertEquals(1, response.version.toInt())
        assertTrue(gson.toJson(response).contains("\"isInSameNetwork\": true"))
    }
}
