/*
 * Encodes messages into the old frame and decodes a stream of bytes back into messages, keeping
 * one pending buffer per session. frameToBuffer and bufferToFrame agree on the header layout;
 * release must be called when a session ends, or its leftover bytes stay in the map.
 */
package com.renvivex.easiair.protocol;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.codec.CommandDecoder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The old protocol's frame: [u32 BE payload length][commandType][commandId][u32 BE sequence][0]
 * [payload], where the payload is the Message as JSON. A frame carries no version: messages read
 * from it get version 0, the old protocol's. Bytes are gathered per session key until whole frames
 * stand.
 */
public class SWSTProtocolSdk {

    /**
     * 4 length + 1 type + 1 id + 4 sequence + 1 zero byte.
     */
    private static final int HEADER_LENGTH = 11;

    private static final Map<String, ByteArrayOutputStream> SESSIONS = new HashMap<>();

    private static final Gson GSON = GsonProvider.INSTANCE.provide();

    public static byte[] frameToBuffer(Message msg) {
        byte[] payload = GSON.toJson(msg).getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count; ByteBuffer writes
        // big-endian by default.
        return ByteBuffer.allocate(HEADER_LENGTH + payload.length).putInt(payload.length)
                .put(msg.getCommandType()).put(msg.getCommandId()).putInt(msg.getSequence()).put((byte) 0)
                .put(payload).array();
    }

    /**
     * Adds bytes to the session's and returns the messages of every frame now whole, none if no
     * frame is whole yet. A length past CommandDecoder.MAX_FRAME_LENGTH drops what the session
     * held.
     */
    public static synchronized Message[] bufferToFrame(String sessionKey, byte[] bytes) {
        ByteArrayOutputStream pending = SESSIONS.computeIfAbsent(sessionKey, k -> new ByteArrayOutputStream());
        pending.write(bytes, 0, bytes.length);
        // All bytes are taken out and the buffer emptied; whatever part-frame is left over is
        // written back at the end.
        ByteBuffer all = ByteBuffer.wrap(pending.toByteArray());
        pending.reset();
        List<Message> messages = new ArrayList<>();
        while (all.remaining() >= HEADER_LENGTH) {
            // Peeks at the length without moving the position, so a part-frame is left untouched.
            int length = all.getInt(all.position());
            if (length < 0 || length > CommandDecoder.MAX_FRAME_LENGTH) {
                return messages.toArray(new Message[0]);
            }
            // E.g. a 20-byte payload needs 31 bytes; with 40 bytes on hand, one message is read
            // and 9 bytes wait.
            if (all.remaining() < HEADER_LENGTH + length) {
                break;
            }
            all.getInt();
            byte commandType = all.get();
            byte commandId = all.get();
            int sequence = all.getInt();
            all.get();
            String json = new String(all.array(), all.position(), length, StandardCharsets.UTF_8);
            all.position(all.position() + length);
            Message message = GSON.fromJson(json, ProtocolConstant.getClass(commandType, commandId));
            message.setCommandType(commandType);
            message.setCommandId(commandId);
            message.setSequence(sequence);
            // Overwrites any version in the JSON, marking the message as the old protocol's.
            message.setVersion((byte) 0);
            messages.add(message);
        }
        pending.write(all.array(), all.position(), all.remaining());
        return messages.toArray(new Message[0]);
    }

    public static synchronized void release(String sessionKey) {
        SESSIONS.remove(sessionKey);
    }
}
