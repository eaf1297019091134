/*
 * Stand-in for the receiver's side of the app's menu functions, added to the receiver stand-in
 * (Receiver), since the receiver is a device that can't be had here. It takes shared files
 * (documents and photos) on a data link and opens them (logs their name, size and whether the md5
 * matched), logs the remote control's keys and touchpad moves, takes the phone's camera stream and
 * counts its frames, streams its own desktop (a picture it draws and encodes to H.264 with jcodec)
 * to the phone, and keeps the list of devices connected to it, which a phone may ask for and let
 * waiting devices into. Every data link listens on 127.0.0.1 at a free port that the answer names.
 */
package com.renvivex.receiver;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.file.wildshare.FileInfo;
import com.renvivex.easiair.protocol.function.ControlMessage;
import com.renvivex.easiair.protocol.function.DeviceGrantMessage;
import com.renvivex.easiair.protocol.function.DeviceListMessage;
import com.renvivex.easiair.protocol.function.FileShareMessage;
import com.renvivex.easiair.protocol.function.StreamMessage;
import com.renvivex.swstclient.module.device.logic.DeviceLogic;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import device.Device;
import io.netty.channel.Channel;

public class MenuFunctions {
    public static final int DESKTOP_WIDTH = 256;
    public static final int DESKTOP_HEIGHT = 144;
    private static final int ID_FLEXIBLE = 0x04;
    private static final int PHONE_ID = 1000;
    private static final int FLEXIBLE_CANCEL = 2;

    private final Receiver receiver;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final AtomicInteger cameraFrames = new AtomicInteger();
    private final Map<Integer, ServerSocket> streams = new HashMap<>();
    private volatile boolean refusing;

    private MenuFunctions(Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Adds the handlers of the menu's commands to the receiver.
     */
    public static MenuFunctions install(Receiver receiver) {
        MenuFunctions functions = new MenuFunctions(receiver);
        receiver.handle(FileShareMessage.TYPE, FileShareMessage.ID, functions::onFileShare);
        receiver.handle(ControlMessage.TYPE, ControlMessage.ID_KEY, functions::onControl);
        receiver.handle(ControlMessage.TYPE, ControlMessage.ID_TOUCH, functions::onControl);
        receiver.handle(StreamMessage.TYPE_CAMERA, StreamMessage.ID_START, functions::onCameraStart);
        receiver.handle(StreamMessage.TYPE_DESKTOP, StreamMessage.ID_START, functions::onDesktopStart);
        receiver.handle(StreamMessage.TYPE_CAMERA, StreamMessage.ID_STOP, functions::onStreamStop);
        receiver.handle(StreamMessage.TYPE_DESKTOP, StreamMessage.ID_STOP, functions::onStreamStop);
        receiver.handle(DeviceListMessage.TYPE, DeviceListMessage.ID, (r, phone, message) -> sendDevices(r, phone, functions));
        receiver.handle(DeviceListMessage.TYPE, DeviceGrantMessage.ID, functions::onGrant);
        return functions;
    }

    /**
     * What the functions did, in order ("opened report.pdf, 12 bytes, md5 ok", "key 19 down", ...).
     */
    public List<String> events() {
        return events;
    }

    public int cameraFrames() {
        return cameraFrames.get();
    }

    /**
     * Another phone asks to join: it waits in the device list until a phone lets it in, and the
     * phones are asked to check it.
     */
    public void ask(int deviceId, String name) {
        devices.add(new Device(deviceId, name, 1, 0, deviceId));
        receiver.send(DeviceLogic.TYPE_DEVICE, DeviceLogic.ID_CHECK_REQUEST, new Message());
    }

    /**
     * The receiver's user turns away the files offered from now on (or takes them again): each is
     * cancelled (flexible message 2 for the file share) instead of being taken.
     */
    public void refuseShares(boolean refuse) {
        refusing = refuse;
    }

    private static FlexibleMessage shareCancel() {
        Map<String, Integer> cancel = new HashMap<>();
        cancel.put("messageId", FLEXIBLE_CANCEL);
        cancel.put("commandType", (int) FileShareMessage.TYPE);
        cancel.put("commandId", (int) FileShareMessage.ID);
        cancel.put("source", 1);
        FlexibleMessage message = new FlexibleMessage();
        message.setPayload(new Gson().toJson(cancel));
        return message;
    }

    private void onFileShare(Receiver r, Channel phone, Message message) {
        FileInfo info = ((FileShareMessage) message).getFileInfo();
        if (refusing) {
            events.add("refused " + info.getFileName());
            r.send(phone, Receiver.TYPE_CONNECT, ID_FLEXIBLE, shareCancel());
            return;
        }
        try {
            ServerSocket server = Receiver.listen();
            FileShareMessage answer = new FileShareMessage();
            answer.setPort(server.getLocalPort());
            Receiver.thread("file", () -> {
                try (ServerSocket s = server; Socket socket = s.accept(); InputStream in = socket.getInputStream()) {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    byte[] buffer = new byte[64 * 1024];
                    long size = 0;
                    for (int n; size < info.getFileSize() && (n = in.read(buffer)) > 0; size += n) {
                        md5.update(buffer, 0, n);
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : md5.digest()) {
                        hex.append(String.format("%02x", b));
                    }
                    boolean whole = size == info.getFileSize() && hex.toString().equals(info.getMd5sum());
                    events.add(whole ? "opened " + info.getFileName() + ", " + size + " bytes, md5 ok"
                            : "dropped " + info.getFileName() + " after " + size + " bytes");
                } catch (Exception e) {
                    events.add("dropped " + info.getFileName() + ": " + e.getMessage());
                }
            });
            r.send(phone, FileShareMessage.TYPE, FileShareMessage.ID, answer);
        } catch (IOException e) {
            events.add("cannot take " + info.getFileName() + ": " + e.getMessage());
        }
    }

    private void onControl(Receiver r, Channel phone, Message message) {
        ControlMessage control = (ControlMessage) message;
        if (control.getCommandId() == ControlMessage.ID_KEY) {
            events.add("key " + control.getKeyCode() + (control.getAction() == 0 ? " down" : " up"));
        } else {
            events.add("touch " + control.getAction() + " " + control.getX() + "," + control.getY());
        }
    }

    private void onCameraStart(Receiver r, Channel phone, Message message) {
        StreamMessage start = (StreamMessage) message;
        openStream(r, phone, start, start.getWidth(), start.getHeight(), socket -> {
            events.add("camera " + start.getWidth() + "x" + start.getHeight() + " connected");
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                in.readLong();
                in.readFully(new byte[length]);
                cameraFrames.incrementAndGet();
            }
        });
    }

    /**
     * Its desktop: a grey screen with a light bar that moves a step each frame, ten frames a
     * second, each NAL unit of the H.264 stream in a stream frame of its own.
     */
    private void onDesktopStart(Receiver r, Channel phone, Message message) {
        StreamMessage start = (StreamMessage) message;
        openStream(r, phone, start, DESKTOP_WIDTH, DESKTOP_HEIGHT, socket -> {
            events.add("desktop streaming to a " + start.getWidth() + "x" + start.getHeight() + " screen");
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            H264Encoder encoder = H264Encoder.createH264Encoder();
            Picture picture = Picture.create(DESKTOP_WIDTH, DESKTOP_HEIGHT, ColorSpace.YUV420J);
            for (int frame = 0; ; frame++) {
                byte[] luma = picture.getPlaneData(0);
                Arrays.fill(luma, (byte) -20);
                for (int y = 0; y < DESKTOP_HEIGHT; y++) {
                    Arrays.fill(luma, y * DESKTOP_WIDTH + frame * 8 % DESKTOP_WIDTH,
                            y * DESKTOP_WIDTH + frame * 8 % DESKTOP_WIDTH + 8, (byte) 100);
                }
                ByteBuffer data = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
                byte[] stream = new byte[data.remaining()];
                data.get(stream);
                long timestamp = frame * 100L;
                for (int begin = 0, end; begin < stream.length; begin = end) {
                    end = nextStartCode(stream, begin + 4);
                    out.writeInt(end - begin);
                    out.writeLong(timestamp);
                    out.write(stream, begin, end - begin);
                }
                out.flush();
                Thread.sleep(100);
            }
        });
    }

    private static int nextStartCode(byte[] stream, int from) {
        for (int i = from; i + 3 < stream.length; i++) {
            if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 0 && stream[i + 3] == 1) {
                return i;
            }
        }
        return stream.length;
    }

    private interface StreamBody {
        void run(Socket socket) throws Exception;
    }

    /**
     * Listens for the stream's link, answers start with its port and picture size, and runs the
     * stream until the link or the listener closes (stop).
     */
    private void openStream(Receiver r, Channel phone, StreamMessage start, int width, int height, StreamBody body) {
        try {
            ServerSocket server = Receiver.listen();
            synchronized (streams) {
                ServerSocket old = streams.put((int) start.getCommandType(), server);
                if (old != null) {
                    old.close();
                }
            }
            Receiver.thread("stream", () -> {
                try (ServerSocket s = server; Socket socket = s.accept()) {
                    body.run(socket);
                } catch (Exception e) {
                    events.add((start.getCommandType() == StreamMessage.TYPE_CAMERA ? "camera" : "desktop") + " closed");
                }
            });
            StreamMessage answer = new StreamMessage(start.getCommandType(), StreamMessage.ID_START, width, height);
            answer.setPort(server.getLocalPort());
            r.send(phone, start.getCommandType(), StreamMessage.ID_START, answer);
        } catch (IOException e) {
            events.add("cannot stream: " + e.getMessage());
        }
    }

    private void onStreamStop(Receiver r, Channel phone, Message message) {
        ServerSocket server;
        synchronized (streams) {
            server = streams.remove((int) message.getCommandType());
        }
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static void sendDevices(Receiver r, Channel phone, MenuFunctions functions) {
        DeviceListMessage list = new DeviceListMessage();
        for (int i = 0; i < r.phoneCount(); i++) {
            Device phoneDevice = new Device(PHONE_ID + i, "Phone " + (i + 1), 1, 0, PHONE_ID + i);
            phoneDevice.setGranted(true);
            list.getDevices().add(phoneDevice);
        }
        list.getDevices().addAll(functions.devices);
        if (phone != null) {
            r.send(phone, DeviceListMessage.TYPE, DeviceListMessage.ID, list);
        } else {
            r.send(DeviceListMessage.TYPE, DeviceListMessage.ID, list);
        }
    }

    private void onGrant(Receiver r, Channel phone, Message message) {
        DeviceGrantMessage grant = (DeviceGrantMessage) message;
        for (Device device : devices) {
            if (device.getDeviceId() == grant.getDeviceId() && !grant.isIgnore()) {
                if (grant.getRefuse() == 0) {
                    device.setGranted(true);
                    events.add("let in " + device.getName());
                } else {
                    devices.remove(device);
                    events.add("turned away " + device.getName());
                }
                r.send(DeviceLogic.TYPE_DEVICE, DeviceLogic.ID_CHECK_DONE, new Message());
            }
        }
        sendDevices(r, null, this);
    }
}
