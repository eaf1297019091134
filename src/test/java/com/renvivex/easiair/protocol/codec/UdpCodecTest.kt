/*
 * Encodes a heartbeat with UdpMessageEncoder once in the new format and once in the old, then
 * sends the bytes from a plain socket to a real Netty datagram channel on loopback. It checks that
 * UdpMessageDecoder turns each datagram into a wrapper with the sender's address and port and a
 * message whose version is 1 for new and 0 for old. The event-loop group is shut down in finally
 * so a failed assertion doesn't leave its thread running.
 */
package com.renvivex.easiair.protocol.codec

import com.renvivex.easiair.protocol.UdpMessageWrapper
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.DatagramPacket
import io.netty.channel.socket.nio.NioDatagramChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UdpCodecTest {

    @Test
    fun newAndOldDatagramsReachTheReceiverAsMessages() {
        val received = LinkedBlockingQueue<UdpMessageWrapper>()
        // One event-loop thread is enough for the single receiving channel.
        val group = NioEventLoopGroup(1)
        try {
            val receiver = Bootstrap().group(group).channel(NioDatagramChannel::class.java)
                .handler(object : ChannelInitializer<NioDatagramChannel>() {
                    override fun initChannel(ch: NioDatagramChannel) {
                        // The handler after the decoder sees only UdpMessageWrapper and queues
                        // each one for the test thread.
                        ch.pipeline().addLast(UdpMessageDecoder(), object : SimpleChannelInboundHandler<UdpMessageWrapper>() {
                            override fun channelRead0(ctx: ChannelHandlerContext, msg: UdpMessageWrapper) {
                                received.add(msg)
                            }
                        })
                    }
                }).bind("127.0.0.1", 0).sync().channel()
            val port = (receiver.localAddress() as InetSocketAddress).port
            DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1")).use { socket ->
                for (old in listOf(false, true)) {
                    val message = HeartBeatMessage().apply { commandType = 2; commandId = 1; sequence = 3 }
                    // The encoder is given the target address, so the DatagramPacket it produces
                    // already names the recipient checked next.
                    val packet = EmbeddedChannel(UdpMessageEncoder("127.0.0.1", port, old))
                        .apply { writeOutbound(message) }.readOutbound<DatagramPacket>()
                    assertEquals(InetSocketAddress("127.0.0.1", port), packet.recipient())
                    val bytes = ByteArray(packet.content().readableBytes()).also { packet.content().readBytes(it) }
                    packet.release()
                    // The bytes go out from a separate socket whose port is known, so the
                    // wrapper's sender port can be checked against it.
                    socket.send(java.net.DatagramPacket(bytes, bytes.size, packet.recipient()))

                    // Waits up to five seconds; a timeout returns null, and the !! then fails the
                    // test.
                    val wrapper = received.poll(5, TimeUnit.SECONDS)!!
                    assertEquals("127.0.0.1", wrapper.senderIp)
                    assertEquals(socket.localPort, wrapper.senderPort)
                    assertEquals(HeartBeatMessage::class.java, wrapper.message.javaClass)
                    assertEquals(3, wrapper.message.sequence)
                    assertEquals(if (old) 0 else 1, wrapper.message.version.toInt())
                }
            }
            receiver.close().sync()
        } finally {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS)
        }
    }
}
