/*
 * Holds one AppInstance and one static instance of each session helper, all made when the class
 * loads and never replaced, so every caller shares the same state. Interface services come from
 * ARouter on each call and are not cached. The nested holders keep small volatile values read
 * across threads, own the links to the receiver, or recycle video frame buffers between the stream
 * reader and the decoder.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.api.IApp;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.base.api.INotificationManager;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.api.http.IHttpFactory;
import com.renvivex.swstclient.module.base.api.device.IDeviceManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.AppConfig;
import config.IConfig;
import video.VideoFrame;

/**
 * The app's one service locator. The routed services (the app, the connect-mode and notification
 * managers) come from ARouter; the session state holders below are the program's own.
 */
public class AppInstance {
    private static final AppInstance INSTANCE = new AppInstance();
    /**
     * Each holder is a static final made at class load, one per process, shared by every caller
     * and never swapped out.
     */
    private static final CastManager castManager = new CastManager();
    private static final AppManager appManager = new AppManager();
    private static final SocketManager socketManager = new SocketManager();
    private static final GrantCache grantCache = new GrantCache();
    private static final WsManager wsManager = new WsManager();
    private static final ProjectionManager projectionManager = new ProjectionManager();
    private static final MediaManager mediaManager = new MediaManager();
    private static final FramePool framePool = new FramePool();
    private static final DialogHelper dialogHelper = new DialogHelper();
    private static final ConnectionService connectionService = new ConnectionService();
    private static final ReceiverInfo receiverInfo = new ReceiverInfo();
    private static final StreamManager streamManager = new StreamManager();
    private static final ServiceManager serviceManager = new ServiceManager();

    private Context context;

    public static AppInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context rather than the one passed in stops this process-long
        // singleton from holding an Activity after it is destroyed.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public IConfig getConfig() {
        // Not cached: each call looks up IApp through ARouter and asks it for its config.
        return getApp().getConfig();
    }

    /**
     * Activated means the main screen is alive and takes shared content over the bus.
     */
    public boolean isActivated() {
        return appManager.isMainActivityAlive();
    }

    public boolean hasRoute(String path) {
        // An id known to the HTTP factory counts as a route before ARouter is asked.
        if (getHttpFactory().hasServer(path)) {
            return true;
        }
        try {
            // LogisticsCenter.completion fills in the route for the path and throws a
            // RuntimeException when there is none, so an unknown path becomes false without
            // navigating.
            LogisticsCenter.completion(ARouter.getInstance().build(path));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * This and the other interface getters ask ARouter on every call and keep nothing, so they
     * reflect whatever is registered at that moment.
     */
    public static IApp getApp() {
        return ARouter.getInstance().navigation(IApp.class);
    }

    public static IConnectModeManager getConnectModeManager() {
        return ARouter.getInstance().navigation(IConnectModeManager.class);
    }

    public static IHttpFactory getHttpFactory() {
        return ARouter.getInstance().navigation(IHttpFactory.class);
    }

    public static IMessageHelper getMessageHelper() {
        return ARouter.getInstance().navigation(IMessageHelper.class);
    }

    public static IDeviceManager getDeviceManager() {
        return ARouter.getInstance().navigation(IDeviceManager.class);
    }

    public static INotificationManager getNotificationManager() {
        return ARouter.getInstance().navigation(INotificationManager.class);
    }

    public static CastManager getCastManager() {
        return castManager;
    }

    public static AppManager getAppManager() {
        return appManager;
    }

    public static SocketManager getSocketManager() {
        return socketManager;
    }

    public static GrantCache getGrantCache() {
        return grantCache;
    }

    public static WsManager getWsManager() {
        return wsManager;
    }

    public static ProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public static MediaManager getMediaManager() {
        return mediaManager;
    }

    public static FramePool getFramePool() {
        return framePool;
    }

    public static DialogHelper getDialogHelper() {
        return dialogHelper;
    }

    public static ConnectionService getConnectionService() {
        return connectionService;
    }

    public static ReceiverInfo getReceiverInfo() {
        return receiverInfo;
    }

    public static StreamManager getStreamManager() {
        return streamManager;
    }

    public static ServiceManager getServiceManager() {
        return serviceManager;
    }

    /**
     * Cast state: 0 none, 1 locked, 2 granted by the receiver.
     */
    public static class CastManager {
        /**
         * volatile so a value set on one thread is read at once on another; each get or set is a
         * single access, so these need no lock.
         */
        private volatile int castState;

        public boolean isGranted() {
            return castState == 2;
        }

        public int getCastState() {
            return castState;
        }

        public void setCastState(int castState) {
            // No range check: any int is kept, and every value but 2 reads as not granted.
            this.castState = castState;
        }

        public void reset() {
            castState = 0;
        }
    }

    public static class AppManager {
        private volatile boolean mainActivityAlive;

        public AppConfig getConfig() {
            return getApp().getConfig();
        }

        public boolean isMainActivityAlive() {
            return mainActivityAlive;
        }

        public void setMainActivityAlive(boolean alive) {
            mainActivityAlive = alive;
        }
    }

    /**
     * A link to the receiver. Opening it belongs to the connect logic; nothing is open before.
     */
    public static class Client {
        /**
         * Does nothing in this base class; CommandClient overrides it to close its channel.
         */
        public void close() {
        }

        /**
         * Does nothing in this base class; Stream overrides it to close its socket.
         */
        public void disconnect() {
        }
    }

    public static class SocketManager {
        /**
         * Only the command client has its own type; the other five are base Clients, so closing or
         * disconnecting them has no effect.
         */
        private final CommandClient commandClient = new CommandClient();
        private final Client connectClient = new Client();
        private final Client videoClient = new Client();
        private final Client audioClient = new Client();
        private final Client fileClient = new Client();
        private final Client discoveryClient = new Client();

        public CommandClient getCommandClient() {
            return commandClient;
        }

        public Client getConnectClient() {
            return connectClient;
        }

        public Client getVideoClient() {
            return videoClient;
        }

        public Client getAudioClient() {
            return audioClient;
        }

        public Client getFileClient() {
            return fileClient;
        }

        public Client getDiscoveryClient() {
            return discoveryClient;
        }
    }

    /**
     * The devices the receiver has granted, by id.
     */
    public static class GrantCache extends ConcurrentHashMap<String, Object> {
    }

    /**
     * Web-socket state: 0 closed, 1 idle, 2 in use.
     */
    public static class WsManager {
        /**
         * Each get or set is atomic on its own; a read followed by a write from two threads is
         * not.
         */
        private volatile int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    public static class ProjectionManager {
        private volatile boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * The media (video/audio/photo) sent to the receiver; the AV logic fills it.
     */
    public static class MediaManager {
        public void release() {
        }
    }

    /**
     * The desktop stream's frames: the stream takes one for each access unit it reads, the decoder
     * hands it back once copied. At most MAX_FRAMES wait for reuse.
     */
    public static class FramePool {
        /**
         * Caps the idle frames kept for reuse; a frame returned while 16 wait is not kept and goes
         * to the garbage collector.
         */
        private static final int MAX_FRAMES = 16;
        /**
         * A lock-free queue, so the stream thread can take frames while the decoder thread returns
         * them.
         */
        private final java.util.Queue<VideoFrame> frames = new java.util.concurrent.ConcurrentLinkedQueue<>();

        /**
         * Takes the oldest waiting frame and keeps it only if its buffer holds size bytes,
         * otherwise allocates at least 64 KiB. Example: with one idle 65536-byte frame,
         * obtain(100000, t) drops it and allocates 100000 bytes; a later obtain(1000, t) with none
         * waiting allocates 65536.
         */
        public VideoFrame obtain(int size, long timestamp) {
            VideoFrame frame = frames.poll();
            if (frame == null || frame.getData().length < size) {
                frame = new VideoFrame(new byte[Math.max(size, 64 * 1024)], size, timestamp);
            }
            frame.set(size, timestamp);
            return frame;
        }

        public void recycle(VideoFrame frame) {
            // null is ignored, and once 16 frames wait, a returned frame is dropped.
            if (frame != null && frames.size() < MAX_FRAMES) {
                frames.offer(frame);
            }
        }
    }

    public static class DialogHelper {
        /**
         * Builds the dialog without showing it, so the caller decides when; with a null onConfirm
         * the button just dismisses the dialog.
         */
        public Dialog createOutOfRangeDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
            return new AlertDialog.Builder(activity)
                    .setMessage(R.string.mirror_out_of_range)
                    .setPositiveButton(R.string.desktop_ok, onConfirm)
                    .create();
        }

        /**
         * Shows at once and returns the dialog so the caller can dismiss it later; the activity
         * must still be running for show to succeed.
         */
        public Dialog showMessageDialog(Activity activity, int messageRes, DialogInterface.OnClickListener onConfirm) {
            Dialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(messageRes)
                    .setPositiveButton(R.string.desktop_ok, onConfirm)
                    .create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The connection to the receiver as the screens see it.
     */
    public static class ConnectionService {
        public IConfig getConfig() {
            return INSTANCE.getConfig();
        }

        public Context getContext() {
            return INSTANCE.getContext();
        }

        /**
         * Closes the command channel first, which clears its listener so no onClosed follows, then
         * disconnects the connect client, a base Client for which that does nothing.
         */
        public void release() {
            socketManager.getCommandClient().close();
            socketManager.getConnectClient().disconnect();
        }
    }

    public static class ReceiverInfo {
        /**
         * Integer, not int: null means no type has been set yet, so callers must check before
         * unboxing.
         */
        private volatile Integer receiverType;

        public Integer getReceiverType() {
            return receiverType;
        }

        public void setReceiverType(Integer receiverType) {
            this.receiverType = receiverType;
        }
    }

    /**
     * The three mirroring streams: video, audio and control.
     */
    public static class StreamManager {
        /**
         * Each stream has its own writer thread and socket, so a slow video link does not delay
         * audio or control frames.
         */
        private final Stream videoStream = new Stream();
        private final Stream audioStream = new Stream();
        private final Stream controlStream = new Stream();

        public Stream getVideoStream() {
            return videoStream;
        }

        public Stream getAudioStream() {
            return audioStream;
        }

        public Stream getControlStream() {
            return controlStream;
        }
    }

    /**
     * A mirroring stream: a TCP link to the port the receiver names, on which each frame goes as
     * [u32 length][u8 flags][u64 timestamp ms][data], the length counting what follows it. One
     * writer thread keeps the order; frames sent while the link is down are dropped.
     */
    public static class Stream extends Client {
        public static final int FLAG_CONFIG = 1;
        /**
         * One thread per stream runs both frame writes and reconnect, so writes keep send order
         * and a reconnect waits behind queued frames.
         */
        private final ExecutorService writer = Executors.newSingleThreadExecutor();
        /**
         * volatile so send and disconnect read the current socket without taking the lock that
         * connect and closeLink hold.
         */
        private volatile Socket socket;
        private String host;
        private int port;

        /**
         * Closes any open link, then blocks the caller for up to 3000 ms. host and port are stored
         * before the attempt, so a failed connect still leaves an address for reconnect; the
         * socket is published only on success, so after an IOException the stream stays
         * disconnected.
         */
        public synchronized void connect(String host, int port) throws IOException {
            disconnect();
            this.host = host;
            this.port = port;
            Socket link = new Socket();
            // TCP_NODELAY sends each small frame right away instead of waiting to batch it.
            link.setTcpNoDelay(true);
            link.connect(new InetSocketAddress(host, port), 3000);
            socket = link;
        }

        public boolean isConnected() {
            // True means only that a socket is held; a peer that has gone away is noticed at the
            // next failed write.
            return socket != null;
        }

        /**
         * Builds the whole frame now, so the caller may reuse data once this returns. Example:
         * length 100 gives a 113-byte frame whose length field is 109, that is 1 flags byte, 8
         * timestamp bytes and 100 data bytes.
         */
        public void send(int flags, byte[] data, int length, long timestamp) {
            // Read once, so the frame goes to the link current at call time even if connect
            // replaces it before the write.
            Socket link = socket;
            if (link == null) {
                return;
            }
            // ByteBuffer is big-endian by default, so the length and timestamp go out big-endian.
            byte[] frame = ByteBuffer.allocate(13 + length).putInt(9 + length).put((byte) flags)
                    .putLong(timestamp).put(data, 0, length).array();
            writer.execute(() -> {
                try {
                    link.getOutputStream().write(frame);
                } catch (IOException e) {
                    Logger.warn("Stream", "stream to " + host + ":" + port + " lost: " + e);
                    // Closes only the link that failed; a newer link set by connect meanwhile
                    // stays open.
                    closeLink(link);
                }
            });
        }

        /**
         * Shares the lock with connect, so clearing the field cannot interleave with connect
         * setting a new socket.
         */
        private synchronized void closeLink(Socket link) {
            if (socket == link) {
                socket = null;
            }
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void disconnect() {
            Socket link = socket;
            if (link != null) {
                closeLink(link);
            }
        }

        /**
         * Opens the link again at the last port, off the calling thread.
         */
        public void reconnect() {
            if (host == null) {
                return;
            }
            // Queued on the writer thread behind pending frames; the connect there can block that
            // thread for up to 3000 ms, holding up later frames.
            writer.execute(() -> {
                try {
                    connect(host, port);
                } catch (IOException e) {
                    Logger.warn("Stream", "reconnect to " + host + ":" + port + " failed: " + e);
                }
            });
        }
    }

    /**
     * Looks up a routed service by its path, or one of the HTTP factory's servers by its id (such as
     * IHttpServer.AV_HTTP_SERVER_ID); null when there is none.
     */
    public static class ServiceManager {
        /**
         * The casts to T are unchecked because of erasure; a wrong T fails only where the caller
         * uses the result.
         */
        @SuppressWarnings("unchecked")
        public <T> T getService(String path) {
            if (getHttpFactory().hasServer(path)) {
                return (T) getHttpFactory().getServer(path);
            }
            // hasRoute asks the factory again, then ARouter; only a path ARouter can complete is
            // navigated, otherwise the result is null.
            return INSTANCE.hasRoute(path) ? (T) ARouter.getInstance().build(path).navigation() : null;
        }
    }
}
