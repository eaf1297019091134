/*
 * Static lookup table built once at class load. key packs a command type and an id into one int,
 * the static block fills the map, and getClass falls back to Message.
 * SWSTProtocolSdk.bufferToFrame asks it which class a frame's JSON is parsed into.
 */
package com.renvivex.easiair.protocol;

import com.renvivex.easiair.protocol.av.AvMessage;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.function.ControlMessage;
import com.renvivex.easiair.protocol.function.DeviceGrantMessage;
import com.renvivex.easiair.protocol.function.DeviceListMessage;
import com.renvivex.easiair.protocol.function.FileShareMessage;
import com.renvivex.easiair.protocol.function.StreamMessage;
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.renvivex.easiair.protocol.screen.ScreenMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Which Message class a packet's JSON is read into, by its command type and command id.
 */
public class ProtocolConstant {

    private static final int TYPE_CONNECT = 0x01;
    private static final int TYPE_HEARTBEAT = 0x02;

    /**
     * Written only in the static block and only read afterwards, so the HashMap needs no locking.
     */
    private static final Map<Integer, Class<? extends Message>> CLASSES = new HashMap<>();

    static {
        CLASSES.put(key(TYPE_CONNECT, 0x01), ConnectRequest.class);
        CLASSES.put(key(TYPE_CONNECT, 0x02), ConnectResponse.class);
        CLASSES.put(key(TYPE_CONNECT, 0x03), BaseGranted.class);
        CLASSES.put(key(TYPE_CONNECT, 0x04), FlexibleMessage.class);
        CLASSES.put(key(TYPE_HEARTBEAT, 0x01), HeartBeatMessage.class);
        // the menu's functions
        CLASSES.put(key(FileShareMessage.TYPE, FileShareMessage.ID), FileShareMessage.class);
        CLASSES.put(key(ControlMessage.TYPE, ControlMessage.ID_KEY), ControlMessage.class);
        CLASSES.put(key(ControlMessage.TYPE, ControlMessage.ID_TOUCH), ControlMessage.class);
        // Camera and desktop streams share ids 0x01 and 0x02, so four keys map to StreamMessage.
        for (int type : new int[]{StreamMessage.TYPE_CAMERA, StreamMessage.TYPE_DESKTOP}) {
            CLASSES.put(key(type, StreamMessage.ID_START), StreamMessage.class);
            CLASSES.put(key(type, StreamMessage.ID_STOP), StreamMessage.class);
        }
        CLASSES.put(key(DeviceListMessage.TYPE, DeviceListMessage.ID), DeviceListMessage.class);
        // The grant uses DeviceListMessage's type with its own id, giving key 0x1002.
        CLASSES.put(key(DeviceListMessage.TYPE, DeviceGrantMessage.ID), DeviceGrantMessage.class);
        // Every id from 0x01 to 0x1B, including the unnamed 0x05 to 0x0F, maps to ScreenMessage.
        for (int id = ScreenMessage.ID_START; id <= ScreenMessage.ID_GRAB_REPORT; id++) {
            CLASSES.put(key(ScreenMessage.TYPE_SCREEN, id), ScreenMessage.class);
        }
        // Ten media ids under type 0x0F, e.g. PLAY gives key 0x0F65.
        for (byte id : new byte[]{AvMessage.PLAY, AvMessage.EXIT, AvMessage.PAUSE, AvMessage.RESUME, AvMessage.SEEK,
                AvMessage.PLAYING, AvMessage.COMPLETED, AvMessage.PROGRESS, AvMessage.EXITED, AvMessage.ERROR}) {
            CLASSES.put(key(AvMessage.COMMAND_TYPE, id), AvMessage.class);
        }
    }

    private static int key(int commandType, int commandId) {
        // Type goes in the high byte and id in the low one: type 0x0C with id 0x02 gives 0x0C02.
        // The masks turn a sign-extended byte such as -113 back into 0x8F, so the negative and
        // positive readings of one byte meet on one key.
        return (commandType & 0xFF) << 8 | (commandId & 0xFF);
    }

    /**
     * A pair with no class of its own is read as a plain Message, so its header still arrives.
     */
    public static Class<? extends Message> getClass(int commandType, int commandId) {
        Class<? extends Message> clazz = CLASSES.get(key(commandType, commandId));
        return clazz != null ? clazz : Message.class;
    }
}
