package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProtocol

// The decoders read a Packet's fields as calls; protoc writes them as getters.
internal fun ShareProtocol.Packet.commandType(): Int = commandType
internal fun ShareProtocol.Packet.commandId(): Int = commandId
internal fun ShareProtocol.Packet.payload(): String = payload
internal fun ShareProtocol.Packet.sequence(): Int = sequence
internal fun ShareProtocol.Packet.timestamp(): Long = timestamp
