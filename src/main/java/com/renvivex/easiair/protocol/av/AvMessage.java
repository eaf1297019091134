/*
 * A Message subclass carrying media playback fields; the constructor fixes type 0x0F, and the
 * caller picks one of the byte ids, all of which ProtocolConstant maps back to this class.
 */
package com.renvivex.easiair.protocol.av;

import com.renvivex.easiair.protocol.Message;

/**
 * The media play commands (command type 0x0F). The phone asks the receiver to play, pause,
 * resume, seek or stop a file it serves over HTTP; the receiver answers each with the same id and
 * a result, and tells on its own when it plays (109), has played to the end (110), where it is
 * (112), has closed the player (113) or cannot play (114).
 */
public class AvMessage extends Message {
    public static final byte COMMAND_TYPE = 0x0F;
    /**
     * Ids are bytes, so each must stay at or below 127 to fit the signed type.
     */
    public static final byte PLAY = 101;
    public static final byte EXIT = 102;
    public static final byte PAUSE = 105;
    public static final byte RESUME = 106;
    public static final byte SEEK = 111;
    public static final byte PLAYING = 109;
    public static final byte COMPLETED = 110;
    public static final byte PROGRESS = 112;
    public static final byte EXITED = 113;
    public static final byte ERROR = 114;
    /**
     * result is text, so compare it with SUCCESS by equals, not by ==.
     */
    public static final String SUCCESS = "success";

    /**
     * PLAY: the file's path on the phone's media server, such as "/clip.mp4", and that server's port;
     * the receiver fetches it from the address the command came from.
     */
    private String path;
    private int port;
    /**
     * Fields a command does not use stay 0 or null.
     */
    private String name;
    private int mediaType;
    /**
     * In milliseconds.
     */
    private long duration;
    private long position;
    private String result;

    /**
     * There is no no-arg constructor: every AvMessage is built with its id, and its commandType
     * starts as 0x0F.
     */
    public AvMessage(byte commandId) {
        setCommandType(COMMAND_TYPE);
        setCommandId(commandId);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
