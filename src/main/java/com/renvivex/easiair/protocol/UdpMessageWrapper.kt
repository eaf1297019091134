/*
 * Pairs a received Message with the sender's IP address and port.
 */
package com.renvivex.easiair.protocol

data class UdpMessageWrapper(
    val message: Message,
    val senderIp: String,
    val senderPort: Int
)
