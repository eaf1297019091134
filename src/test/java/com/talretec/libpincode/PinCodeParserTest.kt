/*
 * Runs PinCodeParser against a real loopback socket. PINs produced by PinCodeManager are parsed
 * with the phone's address set to loopback, and each parse reports through its listener into a
 * blocking queue. parse waits up to 15 seconds for the first outcome. Each test's final poll
 * checks that no second outcome arrives afterwards, so every parse must report exactly once.
 */
package com.talretec.libpincode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PinCodeParserTest {
    // 127.0.0.1 as a little-endian int, as WifiInfo gives the phone's address
    private val localIp = 0x0100007F

    /**
     * Shared by all parses in a test. Outcomes may arrive on other threads, so a thread-safe
     * blocking queue collects them.
     */
    private val outcomes = LinkedBlockingQueue<String>()

    // one listener a PIN, as PinLogic makes: a listener keeps the state of its parse
    private fun parse(pin: String): String? {
        PinCodeParser.getInstance().parseCode(pin, localIp, object : PinCodeParser.ParseListener() {
            override fun onResult(ip: String, port: Int, oldWay: Boolean) {
                outcomes.add("$ip:$port old=$oldWay")
            }

            override fun onFailure() {
                outcomes.add("failure")
            }
        })
        // Returns null when nothing arrives within 15 seconds, which then fails the equality
        // assertions.
        return outcomes.poll(15, TimeUnit.SECONDS)
    }

    @Test
    fun pinsForAReceiverOnLoopbackFindIt() {
        // a receiver listening on 127.0.0.1:2067 (port index 2)
        ServerSocket(2067, 50, InetAddress.getByName("127.0.0.1")).use {
            val pin = PinCodeManager.generatePinCode(false, 0, 2067, "")
            // The exact code is fixed by the assertion; the parse below must map it back to this
            // port.
            assertEquals("000006", pin)
            // both ways find it; the new (native) way's result is the one reported
            assertEquals("127.0.0.1:2067 old=false", parse(pin))

            val longPin = PinCodeManager.generatePinCode(true, 0, 2067, "")
            assertEquals("1FC000006", longPin)
            // a 9-character PIN is decoded the old way alone
            assertEquals("127.0.0.1:2067 old=true", parse(longPin.lowercase()))
        }
        // Three quiet seconds show that neither parse sent a late second outcome.
        assertNull(outcomes.poll(3, TimeUnit.SECONDS))
    }

    @Test
    fun wrongPinsEndInFailure() {
        // 127.0.0.1:39458, where nothing listens
        assertEquals("failure", parse("000007"))
        // past the largest 6-digit PIN of the scheme
        assertEquals("failure", parse("999999"))
        // not a PIN at all: no way is tried
        assertEquals("failure", parse("12345678G"))
        assertNull(outcomes.poll(1, TimeUnit.SECONDS))
    }
}
