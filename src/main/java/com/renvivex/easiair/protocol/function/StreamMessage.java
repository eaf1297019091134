/*
 * One class for both stream directions: the command type picks camera or desktop and the id picks
 * start or stop; width and height are fixed at construction.
 */
package com.renvivex.easiair.protocol.function;

import com.renvivex.easiair.protocol.Message;

/**
 * Starts (id 0x01) or stops (id 0x02) a video stream: the phone's camera to the receiver (type
 * 0x0D) or the receiver's desktop to the phone (type 0x0E). The phone asks with its picture size;
 * the receiver answers start with the port of the stream and the stream's picture size.
 */
public class StreamMessage extends Message {
    public static final byte TYPE_CAMERA = 0x0D;
    public static final byte TYPE_DESKTOP = 0x0E;
    public static final byte ID_START = 0x01;
    public static final byte ID_STOP = 0x02;

    private int width;

    private int height;

    /**
     * Not a constructor argument: it stays 0 until setPort, as in the phone's request.
     */
    private int port;

    /**
     * E.g. (TYPE_DESKTOP, ID_START, 1080, 1920) asks for the desktop; ProtocolConstant maps all
     * four type and id pairs to this class.
     */
    public StreamMessage(byte commandType, byte commandId, int width, int height) {
        setCommandType(commandType);
        setCommandId(commandId);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
