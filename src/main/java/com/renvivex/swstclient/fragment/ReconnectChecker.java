/*
 * Polls a host and port by opening a TCP socket on a Timer thread, and calls back when a
 * connection succeeds. startReconnect creates the timer and schedules ReconnectTimerTask at once
 * and then every two seconds. On success a run invokes the callback and then stopReconnect, which
 * cancels the task and timer, clears the callback and resets retryCount. After more than
 * MAX_RETRY_COUNT failed attempts polling stops without calling back. isRunning reports whether a
 * timer exists.
 */
package com.renvivex.swstclient.fragment;

import com.renvivex.log.loglib.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

class ReconnectChecker {

    private static final String TAG = "ReconnectChecker";

    private static final int MAX_RETRY_COUNT = 30;

    private static final int RECONNECT_INTERVAL_MS = 2 * 1000;

    private int retryCount;

    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Volatile because setCallback and stopReconnect write it from the caller's thread while the
     * timer thread reads it.
     */
    private volatile HostAvailableCallback callback;

    /**
     * Success means the Socket constructor connected without an IOException; the socket is closed
     * at once, and a non-null s is the result.
     */
    private boolean isHostAvailable(String ip, int port) {
        Socket s = null;
        try {
            s = new Socket(ip, port);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s != null;
    }

    interface HostAvailableCallback {
        void onHostAvailable();
    }

    boolean isRunning() {
        return timer != null;
    }

    public void setCallback(HostAvailableCallback callback) {
        this.callback = callback;
    }

    class ReconnectTimerTask extends TimerTask {

        private String ip;
        private int port;

        public ReconnectTimerTask(String ip, int port) {
            this.ip = ip;
            this.port = port;
            Logger.log(TAG, "ReconnectTimerTask ip:" + ip + " port:" + port);
        }

        @Override
        public void run() {
            boolean isAvailable = isHostAvailable(ip, port);
            Logger.log(TAG, "ReconnectTimerTask isAvailable:" + isAvailable + " times:" + retryCount);
            if (isAvailable) {
                // Read once: stopReconnect may clear the field from the main thread meanwhile.
                HostAvailableCallback callback = ReconnectChecker.this.callback;
                if (callback != null) {
                    callback.onHostAvailable();
                }
                stopReconnect();
                return;
            }
            // Example: the 31st failed attempt raises retryCount to 31, above 30, and stops
            // polling about sixty seconds after the start.
            retryCount++;
            // stop after too many failed attempts
            if (retryCount > MAX_RETRY_COUNT) {
                stopReconnect();
            }
        }
    }

    void startReconnect(String ip, int port) {
        Logger.log(TAG, "Start reconnect timer");
        timer = new Timer("Reconnect-Timer");
        timerTask = new ReconnectTimerTask(ip, port);
        // A delay of 0 makes the first attempt run immediately, followed by one every
        // RECONNECT_INTERVAL_MS.
        timer.schedule(timerTask, 0, RECONNECT_INTERVAL_MS);
    }

    void stopReconnect() {
        Logger.log(TAG, "Stop reconnect timer");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        callback = null;
        retryCount = 0;
    }
}
