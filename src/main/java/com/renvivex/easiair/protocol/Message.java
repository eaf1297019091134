/*
 * Gson serializes every private field here and in subclasses, so the header values sit in the JSON
 * beside the payload's own fields, and toString shows that same JSON.
 */
package com.renvivex.easiair.protocol;

import com.google.gson.Gson;

/**
 * The base of every JSON message. The header fields travel in the packet too and are written back
 * over the payload's values on decode.
 */
public class Message {

    /**
     * A signed byte: 0x8F is held as -113, which ProtocolConstant masks back to 0x8F.
     */
    private byte commandId;

    private byte commandType;

    /**
     * Written to the old frame as a big-endian u32.
     */
    private int sequence;

    /**
     * Not part of the old frame header; it travels only in the JSON.
     */
    private long timestamp;

    /**
     * Never 0 by default: a version of 0 tells a peer that the sender speaks the old protocol.
     */
    private byte version = 1;

    public byte getCommandId() {
        return commandId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public byte getCommandType() {
        return commandType;
    }

    public void setCommandType(byte commandType) {
        this.commandType = commandType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
