/*
 * One class for every screen-mirroring command; the constructor is implicit, so the caller must
 * set command type TYPE_SCREEN, cast to byte, and the id itself. Its setters return this, so a
 * command is built in one chain, such as setArg(1).setSize(1080, 2340).setAudio(true, false) for a
 * start the receiver asked for. Fields an id does not use keep 0, false or null.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * The screen mirroring commands (command type 3): the phone's start, exit and deny, and the
 * receiver's answers and encoder controls. Each command uses the fields its id names.
 */
public class ScreenMessage extends Message {
    /**
     * Declared as int while Message takes a byte, so (byte) TYPE_SCREEN is needed; 0x03 fits
     * without change.
     */
    public static final int TYPE_SCREEN = 0x03;
    /** Phone: start mirroring (arg 1 when the receiver asked; width, height of the screen; audio, adts). */
    public static final int ID_START = 0x01;
    /** Phone: mirroring ended. */
    public static final int ID_EXIT = 0x02;
    /** Phone: the user refused the capture the receiver asked for. */
    public static final int ID_CLIENT_DENY = 0x03;
    /** Phone: one window fewer is needed. */
    public static final int ID_REDUCE_WINDOW = 0x04;
    /** Receiver: ready for the streams at videoPort and audioPort, encoding width x height. */
    public static final int ID_READY = 0x10;
    /** Receiver: the answer to the start, arg one of the RESULT_ codes, text a failure's reason. */
    public static final int ID_RESPONSE = 0x11;
    /** Receiver: asks for the phone's screen. */
    public static final int ID_ASK_SCREEN = 0x12;
    /** Receiver: stopped showing the phone (arg the exit type: below 0 a failure, 2 another device took over). */
    public static final int ID_SERVER_EXIT = 0x13;
    /** Receiver: a new encoding size, restarting the encoder. */
    public static final int ID_CHANGE_RESOLUTION = 0x14;
    /** Receiver: encode parameters (width, height, resolutionOnly). */
    public static final int ID_ENCODE_PARAMETERS = 0x15;
    /** Receiver: a bitrate factor. */
    public static final int ID_BITRATE = 0x16;
    /** Receiver: a bitrate in bit/s (arg). */
    public static final int ID_BITRATE_BPS = 0x17;
    /** Receiver: draw no more than one frame each arg ms. */
    public static final int ID_DROP_FRAME = 0x18;
    /** Receiver: send a key frame. */
    public static final int ID_SYNC_KEY_FRAME = 0x19;
    /** Receiver: the number of windows it shows (arg). */
    public static final int ID_WINDOW_NUM = 0x1A;
    /** Receiver: whether the phone's picture holds its screen (arg 1) or not (0). */
    public static final int ID_GRAB_REPORT = 0x1B;

    /**
     * RESULT_SUCCESS is 0, the same value an unset arg has.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_OUT_OF_RANGE = 2;
    public static final int RESULT_DENIED = 3;

    /**
     * One int reused by many ids, so reading it only means something once the id is known.
     */
    private int arg;
    private int width;
    private int height;
    /**
     * A float field of its own, so a fractional factor does not have to fit into the int arg.
     */
    private float bitrateFactor;
    private boolean resolutionOnly;
    private boolean audio;
    /**
     * setAudio sets audio and adts together; neither has a setter of its own.
     */
    private boolean adts;
    /**
     * Set together by setPorts, as ID_READY carries both.
     */
    private int videoPort;
    private int audioPort;
    /**
     * Null unless setText is called, e.g. with a failure's reason.
     */
    private String text;

    public int getArg() {
        return arg;
    }

    public ScreenMessage setArg(int arg) {
        this.arg = arg;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width and height are set as a pair; ID_START, ID_READY and ID_ENCODE_PARAMETERS all carry
     * them.
     */
    public ScreenMessage setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public float getBitrateFactor() {
        return bitrateFactor;
    }

    public ScreenMessage setBitrateFactor(float bitrateFactor) {
        this.bitrateFactor = bitrateFactor;
        return this;
    }

    public boolean isResolutionOnly() {
        return resolutionOnly;
    }

    public ScreenMessage setResolutionOnly(boolean resolutionOnly) {
        this.resolutionOnly = resolutionOnly;
        return this;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isAdts() {
        return adts;
    }

    public ScreenMessage setAudio(boolean audio, boolean adts) {
        this.audio = audio;
        this.adts = adts;
        return this;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public ScreenMessage setPorts(int videoPort, int audioPort) {
        this.videoPort = videoPort;
        this.audioPort = audioPort;
        return this;
    }

    public String getText() {
        return text;
    }

    public ScreenMessage setText(String text) {
        this.text = text;
        return this;
    }
}
