/*
 * Runs the SSDP side of DiscoveryManager against plain DatagramSockets on loopback, with the
 * targets property pointing the library at 127.0.0.1. One test publishes a service, searches for
 * it, and checks both the answer and the bye sent on unregister. The other browses, announces
 * services until the browser hears one, and then checks that a repeat isn't found twice and that a
 * bye loses the service.
 */
package com.renvivex.libdiscovery.ssdp

import com.renvivex.libdiscovery.DiscoveryManager
import com.renvivex.libdiscovery.DiscoveryManagerTest
import com.renvivex.libdiscovery.IServiceBrowserListener
import com.renvivex.libdiscovery.PublisherType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

/**
 * Both ends of SSDP bind port 1990 on the wildcard address, and this machine hands a unicast
 * datagram to only one of them: so each test's other end is a plain socket.
 */
@RunWith(RobolectricTestRunner::class)
class SsdpTest {

    private val loopback = InetAddress.getByName("127.0.0.1")
    /**
     * Every message the test sends goes to SSDP_PORT on loopback.
     */
    private val ssdpPort = InetSocketAddress(loopback, SsdpConstants.SSDP_PORT)

    @Before
    fun setUp() {
        System.setProperty("libdiscovery.ssdp.targets", "127.0.0.1")
        DiscoveryManager.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * Counts chars as bytes, so only single-byte text is sent whole.
     */
    private fun DatagramSocket.send(text: String) = send(DatagramPacket(text.toByteArray(), text.length, ssdpPort))

    private fun DatagramSocket.receiveText(): String {
        // One read takes at most 2048 bytes, and a longer datagram would be cut short.
        val packet = DatagramPacket(ByteArray(2048), 2048)
        receive(packet)
        return String(packet.data, 0, packet.length)
    }

    @Test
    fun publishedServiceAnswersItsSearchAndSaysByeOnUnregister() {
        val publisher = DiscoveryManagerTest.Publisher()
        DiscoveryManager.register("Room1", "_share._tcp", 7385, hashMapOf("model" to "X1"), "127.0.0.2", publisher, PublisherType.SSDP)
        assertEquals("register SSDP", publisher.next())

        DatagramSocket(0, loopback).use { peer ->
            peer.soTimeout = 5000
            // a search for another type goes unanswered, so the first answer is to the second search
            peer.send(SsdpMessageBuilder.buildSearch("_other._tcp"))
            peer.send(SsdpMessageBuilder.buildSearch("_share._tcp"))
            // receive throws SocketTimeoutException after the 5 seconds set above if no answer
            // comes.
            val answer = peer.receiveText()
            assertTrue(answer.startsWith("HTTP/1.1 200 OK\r\n"))
            val service = SsdpParser.parseServiceInfo(answer)
            assertEquals("Room1", service.serviceName)
            assertEquals("_share._tcp", service.serviceType)
            assertEquals("127.0.0.2", service.ip)
            assertEquals(7385, service.port)
            assertEquals(mapOf("model" to "X1"), service.attributes)
        }

        // bound after the server, this socket is the one that gets what is sent to port 1990
        DatagramSocket(null).use { listener ->
            listener.reuseAddress = true
            // reuseAddress has to be set before bind so this socket can share port 1990 with the
            // server's socket.
            listener.bind(InetSocketAddress(SsdpConstants.SSDP_PORT))
            listener.soTimeout = 5000
            // Unregistering sends the bye that this socket receives.
            DiscoveryManager.unregister("Room1", "_share._tcp")
            val bye = listener.receiveText()
            assertTrue(bye.contains(SsdpMessageBuilder.NTS_BYE))
            assertEquals("Room1", SsdpParser.parseServiceInfo(bye).serviceName)
        }
        assertEquals("unregister SSDP", publisher.next())
    }

    @Test
    fun browserFindsAnAliveServiceOnceAndLosesItOnBye() {
        val found = LinkedBlockingQueue<ServiceInfo>()
        val lost = LinkedBlockingQueue<ServiceInfo>()
        // onError rethrows, so a browser failure is not swallowed.
        DiscoveryManager.browser("_share._tcp", "local.", "127.0.0.2", object : IServiceBrowserListener {
            override fun onServiceFound(serviceInfo: ServiceInfo) = found.put(serviceInfo)
            override fun onServiceLost(serviceInfo: ServiceInfo) = lost.put(serviceInfo)
            override fun onError(throwable: Throwable) = throw throwable
        })
        DatagramSocket(0, loopback).use { peer ->
            val attributes = mapOf("model" to "X2")
            var service: ServiceInfo? = null
            // the browser binds in the background: announce until it hears; other types are ignored
            for (i in 1..25) {
                // Each round first announces another type, which must not be reported as found.
                peer.send(SsdpMessageBuilder.buildAlive("_other._tcp", "127.0.0.5", 7000, "Other", "_other._tcp", attributes))
                // a HOST header ahead of ST, as multicast announcements carry
                peer.send(SsdpMessageBuilder.buildAlive("_share._tcp", "127.0.0.4", 7386, "Room2", "_share._tcp", attributes)
                    .replaceFirst("\r\n", "\r\nHOST: 239.255.255.250:1990\r\n"))
                // Waits 200 ms per round for up to 25 rounds, about five seconds in all, before
                // the assertion below fails.
                service = found.poll(200, MILLISECONDS) ?: continue
                break
            }
            assertEquals("Room2", service!!.serviceName)
            assertEquals("_share._tcp", service.serviceType)
            assertEquals("127.0.0.4", service.ip)
            assertEquals(7386, service.port)
            assertEquals(attributes, service.attributes)
            // The manager's current list for the type holds just this service.
            assertEquals(setOf(service), DiscoveryManager.getCurrentBrowserList("_share._tcp"))

            // a repeated alive is not found again
            peer.send(SsdpMessageBuilder.buildAlive("_share._tcp", "127.0.0.4", 7386, "Room2", "_share._tcp", attributes))
            // The repeat just before this carried the same service, so found must still be empty
            // afterwards.
            peer.send(SsdpMessageBuilder.buildBye("_share._tcp", "Room2", "_share._tcp"))
            // assertSame requires lost to deliver the very instance that was found, not an equal
            // copy.
            assertSame(service, lost.poll(5, SECONDS))
            assertTrue(found.isEmpty())
            assertTrue(DiscoveryManager.getCurrentBrowserList("_share._tcp").isEmpty())
        }
        // Stops browsing for the type once the checks are done.
        DiscoveryManager.stopBrowser("_share._tcp")
    }
}
