/*
 * Turns a pin code into a server address and port, checks that the address accepts a TCP
 * connection, and reports the outcome to a ParseListener. parseCode picks one or both decoders by
 * the pin's length and characters: OldParseTask uses PINManager and NewParseTask uses the native
 * PinCodeManager, each run through TaskExecutor. Each task maps the decoded port index through
 * PORTS, probes the address with retries, then calls the listener's synchronized handleResult or
 * handleError. When both tasks run, the listener merges them: a new-way success is reported at
 * once, an old-way success waits for the new way to fail, and onFailure fires once both have
 * failed.
 */
package com.talretec.libpincode;

import android.text.TextUtils;
import android.util.Log;

import com.renvivex.pinlib.PINManager;
import com.talretec.libpincode.utils.TaskExecutor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 解析服务码 => IP, port
 * 验证是否可连接，若可以则回调
 */

public class PinCodeParser {

    private static final String TAG = "PinCodeParser";

    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILED = 2;
    private static final int STATUS_TIMEOUT = 3;

    /**
     * Probe attempts per task; with the two-second connect timeout, one task can spend up to about
     * ten seconds in timeouts.
     */
    private static final int MAX_TRY_COUNT = 5;

    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    private static final String KEY_ROOM_ID = "roomId";

    /**
     * One shared parser; it keeps no per-parse state, which lives in the tasks and the listener.
     */
    private static final PinCodeParser INSTANCE = new PinCodeParser();

    //p1~p4 ： 7385/29736/2067/39458
    private static final int PORTS[] = {7385, 29736, 2067, 39458};

    private PinCodeParser() {
    }

    public static PinCodeParser getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a fresh socket to ip:port with a 2000 ms connect timeout and closes it in finally
     * whatever the result, so a probe only tests reachability and leaves no connection open; any
     * value other than success makes the callers' loops try again.
     */
    private int probeConnection(String ip, int port) {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 2000);
            return STATUS_SUCCESS;
        } catch (SocketTimeoutException e) {
            return STATUS_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return STATUS_TIMEOUT;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String ipToString(int ip) {
        return ((ip) & 0xFF) + "."
                +((ip >> 8) & 0xFF) + "."
                +((ip >> 16) & 0xFF) + "."
                +((ip >> 24) & 0xFF);
    }

    /**
     * 是否是新的PIN
     */
    private boolean isNewPinCode(String pinCode) {
        // Length alone decides, so a 9-character pin counts as new even when it is not hex, and
        // parseCode then never starts the native decoder for it.
        return pinCode.length() == 9;
    }

    /**
     * make sure it is a valid pin code: either 6 digits or 9 hex characters
     */
    private boolean isValidPinCode(String pinCode) {
        // Any length other than 6 or 9, including an empty pin, is invalid.
        boolean isValidPin = false;
        if (pinCode.length() == 6) {
            isValidPin = isAllDigits(pinCode);
        } else if (pinCode.length() == 9) {
            isValidPin = pinCode.matches("^[A-Fa-f0-9]+$");
        }
        return isValidPin;
    }

    private boolean isAllDigits(String pin) {
        // Character.isDigit also accepts Unicode digits outside ASCII 0 to 9, so such characters
        // pass here too.
        for (int i = 0; i < pin.length(); ++i) {
            if (!Character.isDigit(pin.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routing: a 6-digit pin runs both tasks and the listener waits for both; 9 hex characters run
     * only the old task, which reports without waiting; any other length runs only the new task,
     * which reports without waiting; a 9-character pin that is not all hex runs neither and fails
     * at once. localIp is used only by the old decoder.
     */
    public void parseCode(String pinCode, int localIp, ParseListener listener) {
        // Upper-casing gives the hex check and both decoders one case; a null pin throws here
        // before any task starts.
        final String upperPin = pinCode.toUpperCase();
        Log.d(TAG, "parseCode: " + upperPin + " localIp: " + localIp);
        boolean ignoreOldWayResult = false;
        boolean runNewTask = true;
        // A reused listener starts unfound, so this parse's probes run their full tries.
        listener.found = false;

        if (isValidPinCode(upperPin)) {
            Log.d(TAG, "run old task");
            // The third argument is true exactly for 9-character pins, the case where no new task
            // will start, so the old task must not wait for one.
            TaskExecutor.execute(new OldParseTask(upperPin, localIp, isNewPinCode(upperPin), listener));
            ignoreOldWayResult = true;
        }
        if (!isNewPinCode(upperPin)) {
            Log.d(TAG, "run new task");
            // ignoreOldResult is true only when no old task was started, so this task then reports
            // failure on its own.
            TaskExecutor.execute(new NewParseTask(upperPin, localIp, !ignoreOldWayResult, listener));
        } else {
            runNewTask = false;
        }

        // neither task was started
        if (!ignoreOldWayResult && !runNewTask) {
            // Reached only for a 9-character pin that is not all hex, because every other pin
            // starts at least one task.
            listener.onFailure();
        }
    }

    /**
     * Decodes with PINManager, whose result map holds an ip int and a port index into PORTS.
     */
    private class OldParseTask extends TaskExecutor.Task<Map<String, Object>> {
        private String pinCode;
        private int localIp;
        private ParseListener listener;
        private boolean ignoreNewResult;

        public OldParseTask(String p, int localIp, boolean ignoreNewResult, ParseListener listener) {
            pinCode = p;
            this.localIp = localIp;
            this.listener = listener;
            this.ignoreNewResult = ignoreNewResult;
            Log.d(TAG, "ignoreNewResult: " + ignoreNewResult);
            // Marking the new way failed up front lets handleResult deliver an old-way success at
            // once instead of parking it in pendingInfo for a result that never comes.
            if (ignoreNewResult) {
                listener.newWayStatus = ParseListener.STATE_FAILED;
            }

            boolean longPinCode = (p.length() > 6);
            // The long-pin flag is a static setting on PINManager, set when the task is built
            // rather than when it runs.
            PINManager.setLongPinCode(longPinCode);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A thrown error counts as an old-way failure, handled like a bad decode.
            listener.handleError(ignoreNewResult, true);
        }

        @Override
        public Map<String, Object> doInBackground() {
            Map<String, Integer> map = PINManager.parsePinCode(pinCode, localIp);
            Integer ip = map.get("ip");
            String ipStr = null;
            if (ip != null) {
                ipStr = ipToString(ip);
            }
            Integer port = map.get("port");
            int portInt = -1;
            if (port != null) {
                portInt = PORTS[port];
            }

            Log.d(TAG, "OldParseTask parsePinCode result:" + ipToString(ip) + " " + portInt);
            // A missing ip or port ends the task as an old-way failure before any probe.
            if (TextUtils.isEmpty(ipStr) || portInt == -1) {
                listener.handleError(ignoreNewResult, true);
                return null;
            }

            int checkStatus = -1, checkCount = 0;
            // Retries until a connect succeeds, the other task has set found, or five tries are
            // used; e.g. if the new task succeeds during try 2, this loop stops after that try and
            // reports an old-way failure.
            do {
                checkStatus = probeConnection(ipStr, portInt);
                ++checkCount;
                Log.d(TAG, "OldParseTask checkStatus: " + checkStatus + " tryTime: " + checkCount);
            }while (checkStatus != STATUS_SUCCESS && !listener.found && checkCount < MAX_TRY_COUNT);

            if (checkStatus == STATUS_SUCCESS) {
                listener.handleResult(ipToString(ip), PORTS[port], true);
                // found is set after the listener is told, so the other task's loop stops at its
                // next check.
                listener.found = true;
            } else if (checkStatus == STATUS_FAILED) {
                listener.handleError(ignoreNewResult, true);
            }  else {
                listener.handleError(ignoreNewResult, true);
            }
            return null;
        }

        @Override
        public void onSuccess(Map<String, Object> objectMap) {

        }
    }

    /**
     * Decodes with the native PinCodeManager; its map values are parsed from their string form, so
     * a missing key or a non-numeric value throws inside doInBackground.
     */
    private class NewParseTask extends TaskExecutor.Task<Map<String, Object>> {
        private ParseListener listener;
        private int localIp;
        private boolean ignoreOldResult;
        private String pinCode;

        public NewParseTask(String p, int localIp, boolean ignoreOldResult, ParseListener listener) {
            pinCode = p;
            this.localIp = localIp;
            this.listener = listener;
            this.ignoreOldResult = ignoreOldResult;
            Log.d(TAG, "ignoreOldRe: " + ignoreOldResult);
            boolean longPinCode = (p.length() > 6);
            PINManager.setLongPinCode(longPinCode);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            listener.handleError(ignoreOldResult, false);
        }

        @Override
        public Map<String, Object> doInBackground() {
            Map<String, Object> res = PinCodeManager.parsePinCode(pinCode);

            Integer ip = Integer.parseInt(res.get(KEY_IP).toString());
            Integer port = Integer.parseInt(res.get(KEY_PORT).toString());

            Log.d(TAG, "NewParseTask parsePinCode result:" + ipToString(ip) + " " + port);

            // A -1 from the native decoder in either field marks a failed decode.
            if (ip == -1 || (port != null && port == -1)) {
                listener.handleError(ignoreOldResult, false);
                return null;
            }

            String ipStr = ipToString(ip);
            // The decoded port is an index into PORTS, e.g. 1 selects 29736.
            int portInt = (port != null ?  PORTS[port]: -1);
            if (TextUtils.isEmpty(ipStr) || portInt == -1) {
                listener.handleError(ignoreOldResult, false);
                return null;
            }

            int checkStatus = -1, checkCount = 0;
            do {
                checkStatus = probeConnection(ipStr, portInt);
                ++checkCount;
                Log.d(TAG, "NewParseTask checkStatus: " + checkStatus + " tryTime: " + checkCount);
            }while (checkStatus != STATUS_SUCCESS && !listener.found && checkCount < MAX_TRY_COUNT);

            if (checkStatus == STATUS_SUCCESS) {
                // handleResult always forwards a new-way success at once.
                listener.handleResult(ipToString(ip), PORTS[port], false);
                listener.found = true;
            } else if (checkStatus == STATUS_FAILED){
                listener.handleError(ignoreOldResult, false);
            } else {
                listener.handleError(ignoreOldResult, false);
            }

            return null;
        }

        @Override
        public void onSuccess(Map<String, Object> values) {

        }
    }

    /**
     * Per-parse merge state shared by both tasks; its methods synchronize on the listener, so the
     * status fields change one thread at a time, while found is volatile because the probe loops
     * read it without the lock.
     */
    public static abstract class ParseListener {
        private boolean newWayDone = false;
        private boolean oldWayDone = false;
        /**
         * An old-way success held back while the new way is still running.
         */
        private ConnectInfo pendingInfo;

        private static final int STATE_NONE = -1;
        private static final int STATE_SUCCESS = 1;
        private static final int STATE_FAILED = 2;

        /**
         * Each status holds STATE_NONE, STATE_SUCCESS or STATE_FAILED and goes back to STATE_NONE
         * once both ways have settled, so the listener can serve the next parse.
         */
        private int oldWayStatus = -1;
        private int newWayStatus = -1;

        private volatile boolean found = false;

        /**
         * Example with a 6-digit pin: the old way succeeds first and is stored in pendingInfo;
         * when the new way later fails, handleError replays it here and onResult reports the
         * old-way address.
         */
        synchronized void handleResult(String ip, int port, boolean oldWay) {
            if (!oldWay) {
                Log.d(TAG, "get new way result, notify it");
                onResult(ip, port, oldWay);
                newWayStatus = STATE_SUCCESS;
            } else {
                Log.d(TAG, "get old way result");
                oldWayStatus = STATE_SUCCESS;
                if (newWayStatus == STATE_NONE) {
                    //new way result not get
                    Log.d(TAG, "new way result not get, wait it");
                    pendingInfo = new ConnectInfo(ip, port, oldWay);
                    return;
                } else if (newWayStatus == STATE_FAILED) {
                    Log.d(TAG, "new way result failed notify old way ret");
                    onResult(ip, port, oldWay);
                } else {
                    Log.d(TAG, "new way result succeed, no need notify again");
                }
            }

            // Resets only when both ways have an outcome; a parked old-way result returns early
            // above and so keeps the statuses until the new way settles.
            if (newWayStatus != STATE_NONE && oldWayStatus != STATE_NONE) {
                Log.d(TAG, "new way and old way result all get, reset flag variable");
                oldWayStatus = STATE_NONE;
                newWayStatus = STATE_NONE;
            }
        }

        /**
         * Records this way as failed; if the other way is not awaited, onFailure fires at once;
         * otherwise onFailure fires only when both ways have failed, and a parked old-way success
         * is delivered now.
         */
        synchronized void handleError(boolean ignoreOtherResult, boolean oldWay) {

            if (oldWay) {
                oldWayDone = true;
                oldWayStatus = STATE_FAILED;
            } else {
                newWayDone = true;
                newWayStatus = STATE_FAILED;
            }

            if (ignoreOtherResult) {
                //the other way's result is not awaited, report failure right away
                onFailure();

                oldWayStatus = STATE_NONE;
                newWayStatus = STATE_NONE;
            } else {
                if (newWayStatus == STATE_FAILED && oldWayStatus == STATE_FAILED) {
                    onFailure();
                    oldWayStatus = STATE_NONE;
                    newWayStatus = STATE_NONE;
                }
                if (oldWayStatus == STATE_SUCCESS && pendingInfo != null) {
                    // Reaching this means the failing call came from the new way, so newWayStatus
                    // is STATE_FAILED and the replayed old-way address goes to onResult;
                    // re-entering handleResult works because the listener's lock is reentrant.
                    handleResult(pendingInfo.ip, pendingInfo.port, pendingInfo.oldWay);
                }
            }
        }

        /**
         * Both callbacks run while the listener's lock is held.
         */
        public abstract void onResult(String ip, int port, boolean oldWay);
        public abstract void onFailure();
    }
}
