/*
 * Part of the receiver stand-in (see Receiver): the big screen's side of screen mirroring. It
 * answers the phone's start with the ports of its video and audio streams and the size to encode,
 * accepts once the video stream is open, reads the streams' frames and logs them, and sends the
 * receiver's controls (ask, exit, encoder settings, window number, grab report) when told to.
 */
package com.renvivex.receiver;

import com.renvivex.easiair.protocol.screen.ScreenMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenReceiver {
    /**
     * No answer until answer() is called, as when the receiver's host must allow the phone.
     */
    public static final int WAIT = -1;
    private final Receiver receiver;
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private volatile int result = ScreenMessage.RESULT_SUCCESS;
    private volatile int width = 1280;
    private volatile int height = 720;
    private ServerSocket videoServer;
    private ServerSocket audioServer;

    /**
     * Adds the screen commands to the receiver.
     */
    public ScreenReceiver(Receiver receiver) {
        this.receiver = receiver;
        receiver.handle(ScreenMessage.TYPE_SCREEN, ScreenMessage.ID_START, (r, phone, message) -> {
            try {
                openStreams();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            r.send(phone, ScreenMessage.TYPE_SCREEN, ScreenMessage.ID_READY, new ScreenMessage()
                    .setPorts(videoServer.getLocalPort(), audioServer.getLocalPort()).setSize(width, height));
        });
        receiver.handle(ScreenMessage.TYPE_SCREEN, ScreenMessage.ID_EXIT, (r, phone, message) -> closeStreams());
    }

    /**
     * How the receiver answers the next start once its video stream is open: a
     * ScreenMessage.RESULT_ code, or WAIT.
     */
    public void answerWith(int result) {
        this.result = result;
    }

    public void answer(int result) {
        ScreenMessage response = new ScreenMessage().setArg(result);
        if (result == ScreenMessage.RESULT_FAILURE) {
            response.setText("The screen can't show this phone now.");
        }
        send(ScreenMessage.ID_RESPONSE, response);
    }

    public void encodeAt(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The frames received so far, as "video|audio <bytes>[ config]".
     */
    public List<String> frames() {
        return frames;
    }

    private synchronized void openStreams() throws IOException {
        closeStreams();
        videoServer = Receiver.listen();
        audioServer = Receiver.listen();
        read(videoServer, "video", true);
        read(audioServer, "audio", false);
    }

    private void read(ServerSocket server, String kind, boolean answers) {
        Receiver.thread(kind, () -> {
            try (Socket phone = server.accept(); DataInputStream in = new DataInputStream(phone.getInputStream())) {
                System.out.println("receiver: " + kind + " stream open");
                if (answers && result != WAIT) {
                    answer(result);
                }
                while (true) {
                    int length = in.readInt();
                    int flags = in.readByte();
                    in.readLong();
                    in.readFully(new byte[length - 9]);
                    String frame = kind + " " + (length - 9) + ((flags & 1) != 0 ? " config" : "");
                    frames.add(frame);
                    System.out.println("receiver <- " + frame);
                }
            } catch (IOException e) {
                System.out.println("receiver: " + kind + " stream closed");
            }
        });
    }

    private synchronized void closeStreams() {
        for (ServerSocket server : new ServerSocket[]{videoServer, audioServer}) {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void send(int id, ScreenMessage message) {
        receiver.send(ScreenMessage.TYPE_SCREEN, id, message);
    }

    public void askScreen() {
        send(ScreenMessage.ID_ASK_SCREEN, new ScreenMessage());
    }

    /**
     * Stops showing the phone: below 0 a failure, 2 another device took over.
     */
    public void exit(int type) {
        send(ScreenMessage.ID_SERVER_EXIT, new ScreenMessage().setArg(type));
    }

    public void changeResolution(int width, int height) {
        send(ScreenMessage.ID_CHANGE_RESOLUTION, new ScreenMessage().setSize(width, height));
    }

    public void encodeParameters(int width, int height, boolean resolutionOnly) {
        send(ScreenMessage.ID_ENCODE_PARAMETERS, new ScreenMessage().setSize(width, height).setResolutionOnly(resolutionOnly));
    }

    public void bitrate(float factor) {
        send(ScreenMessage.ID_BITRATE, new ScreenMessage().setBitrateFactor(factor));
    }

    public void bitrateBps(int bps) {
        send(ScreenMessage.ID_BITRATE_BPS, new ScreenMessage().setArg(bps));
    }

    public void dropFrame(int ms) {
        send(ScreenMessage.ID_DROP_FRAME, new ScreenMessage().setArg(ms));
    }

    public void syncKeyFrame() {
        send(ScreenMessage.ID_SYNC_KEY_FRAME, new ScreenMessage());
    }

    public void windowNum(int windows) {
        send(ScreenMessage.ID_WINDOW_NUM, new ScreenMessage().setArg(windows));
    }

    public void grabReport(boolean grabbed) {
        send(ScreenMessage.ID_GRAB_REPORT, new ScreenMessage().setArg(grabbed ? 1 : 0));
    }
}
