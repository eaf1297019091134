/*
 * The receiver stand-in's media player (the receiver is a device that can't be had here). It answers
 * the app's play commands (AvMessage, command type 0x0F): for PLAY it fetches the file over HTTP from
 * the phone's media server, at the address the command came from, logs how many bytes it got, and
 * answers with the result, then tells the phone it plays (109) from position 0; PAUSE, RESUME, SEEK
 * and EXIT are answered "success". It shows nothing: it only fetches and answers.
 */
package com.renvivex.receiver;

import com.renvivex.easiair.protocol.av.AvMessage;

import io.netty.channel.Channel;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AvPlayer {
    /**
     * "path: N bytes" for each file fetched.
     */
    public static final List<String> FETCHED = new CopyOnWriteArrayList<>();

    public static void install(Receiver receiver) {
        receiver.handle(AvMessage.COMMAND_TYPE, AvMessage.PLAY, (r, phone, message) ->
                new Thread(() -> play(r, phone, (AvMessage) message), "receiver-av").start());
        for (byte id : new byte[]{AvMessage.PAUSE, AvMessage.RESUME, AvMessage.SEEK, AvMessage.EXIT}) {
            receiver.handle(AvMessage.COMMAND_TYPE, id, (r, phone, message) ->
                    r.send(phone, AvMessage.COMMAND_TYPE, id, answer(id, AvMessage.SUCCESS, ((AvMessage) message).getPosition())));
        }
    }

    private static void play(Receiver receiver, Channel phone, AvMessage play) {
        String host = ((InetSocketAddress) phone.remoteAddress()).getAddress().getHostAddress();
        String result;
        try (InputStream in = new URL("http", host, play.getPort(), play.getPath()).openStream()) {
            int size = in.readAllBytes().length;
            FETCHED.add(play.getPath() + ": " + size + " bytes");
            System.out.println("receiver: fetched " + play.getPath() + " from " + host + ":" + play.getPort() + ", "
                    + size + " bytes");
            result = AvMessage.SUCCESS;
        } catch (Exception e) {
            System.out.println("receiver: cannot fetch " + play.getPath() + ": " + e);
            result = "failure: " + e;
        }
        receiver.send(phone, AvMessage.COMMAND_TYPE, AvMessage.PLAY, answer(AvMessage.PLAY, result, 0));
        if (AvMessage.SUCCESS.equals(result)) {
            AvMessage playing = answer(AvMessage.PLAYING, null, 0);
            playing.setDuration(play.getDuration());
            receiver.send(phone, AvMessage.COMMAND_TYPE, AvMessage.PLAYING, playing);
        }
    }

    private static AvMessage answer(byte id, String result, long position) {
        AvMessage message = new AvMessage(id);
        message.setResult(result);
        message.setPosition(position);
        return message;
    }
}
