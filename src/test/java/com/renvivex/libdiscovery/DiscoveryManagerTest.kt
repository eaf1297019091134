/*
 * Registers services through DiscoveryManager with each publisher type and checks what the
 * publisher's listener hears. JmDNS and Bonjour registrations are browsed with a separate JmDNS
 * instance on loopback, and the Android NSD registration is read back from Robolectric's
 * NsdManager shadow. A port of 0 is refused with an error and no further event. Every test
 * initialises the manager with the application context first.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import javax.jmdns.JmDNS

@RunWith(RobolectricTestRunner::class)
class DiscoveryManagerTest {

    /** Records what a publisher's listener hears, e.g. "register SSDP". */
    class Publisher : IServicePublisherListener {
        /**
         * A blocking queue because callbacks may come from other threads; next waits up to ten
         * seconds and returns null on timeout.
         */
        val events = LinkedBlockingQueue<String>()
        override fun onServiceRegister(type: PublisherType) = events.put("register $type")
        override fun onError(type: PublisherType, errorCode: Int) = events.put("error $type $errorCode")
        override fun onServiceUnRegistered(type: PublisherType) = events.put("unregister $type")
        fun next() = events.poll(10, SECONDS)
    }

    @Before
    fun setUp() {
        DiscoveryManager.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun jmdnsAndBonjourServicesAreFoundOverMulticastDns() {
        val jmdns = Publisher()
        val bonjour = Publisher()
        DiscoveryManager.register("Tv1", "_play._tcp", 7001, hashMapOf("model" to "J1"), "127.0.0.1", jmdns, PublisherType.JMDNS)
        // Registered without a publisher type, and the event below reports APPLE_BONJOUR.
        DiscoveryManager.register("Tv2", "_play._tcp", 7002, hashMapOf("model" to "B2"), "127.0.0.1", bonjour)
        assertEquals("register JMDNS", jmdns.next())
        assertEquals("register APPLE_BONJOUR", bonjour.next())

        val browser = JmDNS.create(InetAddress.getByName("127.0.0.1"))
        // list collects answers for up to six seconds; name, port and the model attribute are
        // joined and sorted so arrival order doesn't matter.
        val found = browser.list("_play._tcp.local.", 6000).map { "${it.name} ${it.port} ${it.getPropertyString("model")}" }
        browser.close()
        assertEquals(listOf("Tv1 7001 J1", "Tv2 7002 B2"), found.sorted())

        DiscoveryManager.unregister("Tv1", "_play._tcp")
        DiscoveryManager.unregister("Tv2", "_play._tcp")
        assertEquals("unregister JMDNS", jmdns.next())
        assertEquals("unregister APPLE_BONJOUR", bonjour.next())
    }

    @Test
    fun nsdServiceIsRegisteredWithTheHost() {
        val publisher = Publisher()
        DiscoveryManager.register("Pad1", "_cast._tcp", 7003, hashMapOf("model" to "N3"), "", publisher, PublisherType.ANDROID_SDK)
        // Runs pending main-looper work so the NSD registration callback can reach the listener.
        ShadowLooper.idleMainLooper()
        assertEquals("register ANDROID_SDK", publisher.next())

        // Robolectric's NsdManager reaches no network: it holds what was registered
        val nsd = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE) as NsdManager)
        val key = NsdServiceInfo().apply { serviceName = "Pad1"; serviceType = "_cast._tcp" }
        // The shadow finds the registration through the listener registered for this name and
        // type.
        val registered = nsd.getRegisteredServiceInfo(nsd.getRegistrationListener(key))!!
        assertEquals(7003, registered.port)
        // Attribute values are held as bytes, so the value is turned back into a String.
        assertEquals("N3", String(registered.attributes["model"]!!))

        DiscoveryManager.unregister("Pad1", "_cast._tcp")
        ShadowLooper.idleMainLooper()
        assertEquals("unregister ANDROID_SDK", publisher.next())
    }

    @Test
    fun portBelowOneIsRefusedAndNothingIsPublished() {
        val publisher = Publisher()
        // Port 0 is below one, so registration fails with the port error code.
        DiscoveryManager.register("Bad", "_share._tcp", 0, hashMapOf(), "", publisher, PublisherType.SSDP)
        assertEquals("error SSDP ${Constant.PublisherErrorCode.ERROR_PARAMETER_PORT}", publisher.next())
        // Nothing else arrives within 300 ms, so no register event follows the error.
        assertNull(publisher.events.poll(300, MILLISECONDS))
    }
}
