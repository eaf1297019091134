/*
 * Stand-in for the receiver, the big-screen box the phone shares to: a device that can't be had
 * here. A small TCP server on 127.0.0.1, at a port of the PIN port table, that speaks the app's
 * command protocol with the project's own codecs (CommandDecoder, MessageDecoder, CommandEncoder).
 * It answers a connect request with its name and receiver type and grants the phone, answers each
 * heartbeat, and logs every message it receives (log(), and standard output). Each command has its
 * handler (handle(type, id, handler)): a screen that sends the receiver a new command adds one.
 */
package com.renvivex.receiver;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.talretec.libpincode.PinCodeManager;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Receiver {
    /**
     * A PIN names one of these ports by its index.
     */
    public static final int[] PIN_PORTS = {7385, 29736, 2067, 39458};
    /**
     * The protocol version in the header of what the receiver sends.
     */
    public static final int PROTOCOL_VERSION = 64;
    public static final int TYPE_CONNECT = 0x01;
    public static final int ID_CONNECT_REQUEST = 0x01;
    public static final int ID_CONNECT_RESPONSE = 0x02;
    public static final int ID_GRANTED = 0x03;
    public static final int TYPE_HEARTBEAT = 0x02;
    public static final int ID_HEARTBEAT = 0x01;

    /**
     * Answers one command; runs on the phone's channel thread.
     */
    public interface Handler {
        void handle(Receiver receiver, Channel phone, Message message);
    }

    private final String name;
    private final int receiverType;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Message> log = new CopyOnWriteArrayList<>();
    private final ChannelGroup phones = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private EventLoopGroup group;
    private Channel server;
    private int port;

    public Receiver(String name, int receiverType) {
        this.name = name;
        this.receiverType = receiverType;
        handle(TYPE_CONNECT, ID_CONNECT_REQUEST, (receiver, phone, message) -> {
            ConnectResponse response = new ConnectResponse();
            response.setReceiverName(name);
            response.setReceiverType(receiverType);
            response.setReceiverVersion(String.valueOf(PROTOCOL_VERSION));
            response.setFlavor("");
            response.setInSameNetwork(true);
            receiver.send(phone, TYPE_CONNECT, ID_CONNECT_RESPONSE, response);
            receiver.send(phone, TYPE_CONNECT, ID_GRANTED, granted(true));
        });
        handle(TYPE_HEARTBEAT, ID_HEARTBEAT, (receiver, phone, message) -> {
            HeartBeatMessage answer = new HeartBeatMessage();
            answer.setSentTimeMs(((HeartBeatMessage) message).getSentTimeMs());
            answer.setReceivedTimeMs(System.currentTimeMillis());
            receiver.send(phone, TYPE_HEARTBEAT, ID_HEARTBEAT, answer);
        });
    }

    public static BaseGranted granted(boolean granted) {
        BaseGranted message = new BaseGranted();
        message.setGranted(granted);
        return message;
    }

    /**
     * A server socket on 127.0.0.1 at a free port, for a data link or stream.
     */
    static ServerSocket listen() throws IOException {
        return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Runs the body on a daemon thread named "receiver-" + name.
     */
    static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, "receiver-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Sets the handler of a command; a command with none is only logged.
     */
    public void handle(int commandType, int commandId, Handler handler) {
        handlers.put(commandType << 8 | commandId, handler);
    }

    public Handler handler(int commandType, int commandId) {
        return handlers.get(commandType << 8 | commandId);
    }

    /**
     * Listens at the first free port of the PIN port table.
     */
    public Receiver start() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return start(PIN_PORTS[i]);
            } catch (Exception e) {
                if (i == PIN_PORTS.length - 1 || e instanceof InterruptedException) {
                    throw e;
                }
            }
        }
    }

    public Receiver start(int port) throws InterruptedException {
        group = new NioEventLoopGroup(1);
        try {
            server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            phones.add(ch);
                            ch.pipeline().addLast(new CommandDecoder(), new MessageDecoder(), new CommandEncoder(),
                                    new PhoneHandler());
                        }
                    })
                    .bind("127.0.0.1", port).sync().channel();
        } catch (Exception e) {
            // a port in use comes as java.net.BindException, which Netty throws unchecked
            group.shutdownGracefully();
            throw e;
        }
        this.port = port;
        return this;
    }

    public int port() {
        return port;
    }

    /**
     * The 6-digit PIN that points at this receiver, made by the PIN library for this machine.
     */
    public String pin() {
        return PinCodeManager.generatePinCode(false, 0, port, "");
    }

    public List<Message> log() {
        return log;
    }

    public int phoneCount() {
        return phones.size();
    }

    public void send(Channel phone, int commandType, int commandId, Message message) {
        message.setCommandType((byte) commandType);
        message.setCommandId((byte) commandId);
        message.setVersion((byte) PROTOCOL_VERSION);
        phone.writeAndFlush(message);
    }

    /**
     * Sends a message to every phone connected.
     */
    public void send(int commandType, int commandId, Message message) {
        for (Channel phone : phones) {
            send(phone, commandType, commandId, message);
        }
    }

    /**
     * Stops listening and closes every phone's connection.
     */
    public void stop() {
        if (server != null) {
            server.close().syncUninterruptibly();
            phones.close().syncUninterruptibly();
            group.shutdownGracefully().syncUninterruptibly();
            server = null;
        }
    }

    private class PhoneHandler extends SimpleChannelInboundHandler<Message> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            System.out.println("receiver: phone " + ctx.channel().remoteAddress() + " connected");
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            System.out.println("receiver: phone " + ctx.channel().remoteAddress() + " left");
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Message message) {
            log.add(message);
            System.out.println("receiver <- " + message);
            Handler handler = handler(message.getCommandType() & 0xFF, message.getCommandId() & 0xFF);
            if (handler != null) {
                handler.handle(Receiver.this, ctx.channel(), message);
            }
        }
    }

    /**
     * Runs the receiver until it is stopped. System properties: receiver.port (one of PIN_PORTS;
     * the first free one when unset), receiver.type (1), receiver.name ("Meeting room").
     */
    public static void main(String[] args) throws Exception {
        Receiver receiver = new Receiver(System.getProperty("receiver.name", "Meeting room"),
                Integer.getInteger("receiver.type", 1));
        MenuFunctions.install(receiver);
        new ScreenReceiver(receiver);
        AvPlayer.install(receiver);
        Integer port = Integer.getInteger("receiver.port");
        if (port == null) {
            receiver.start();
        } else {
            receiver.start(port);
        }
        System.out.println("receiver: " + receiver.name + ", type " + receiver.receiverType + ", on 127.0.0.1:"
                + receiver.port + ", PIN " + receiver.pin());
        receiver.server.closeFuture().sync();
    }
}
