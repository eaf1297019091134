package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKAppEvent;
import com.renvivex.sdk.model.SDKKeyEvent;
import com.renvivex.sdk.model.SDKKeyboardEvent;
import com.renvivex.sdk.model.SDKPcInfo;

import callbacks.PcEventListener;
import callbacks.ResultCallback;

/**
 * pc controller
 */
public interface ISDKPcRemoteHelper {

    /**
     * Plain int constants, not an enum. As compile-time constants they are inlined into calling
     * classes, so changing a value needs those callers recompiled. STATE_0 to STATE_3 hold 0 to 3.
     */
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;

    /**
     * EVENT_TYPE_0 to EVENT_TYPE_4 hold 0 to 4. The int parameters in this interface accept any
     * int, so nothing here limits an argument to these values.
     */
    int EVENT_TYPE_0 = 0;
    int EVENT_TYPE_1 = 1;
    int EVENT_TYPE_2 = 2;
    int EVENT_TYPE_3 = 3;
    int EVENT_TYPE_4 = 4;

    /**
     * Declared as byte, while sendKeyEvent takes an int key code. A byte widens to int without a
     * cast.
     */
    byte KEY_CODE_0 = 0;
    byte KEY_CODE_1 = 1;
    byte KEY_CODE_2 = 2;
    byte KEY_CODE_3 = 3;

    /**
     * FLAG_0 and FLAG_1 are 0 and 1, the same numbers as KEY_CODE_0/1, STATE_0/1 and
     * EVENT_TYPE_0/1. An equal number alone does not tell which constant was meant.
     */
    byte FLAG_0 = 0;
    byte FLAG_1 = 1;

    /**
     * pc info listener.
     */
    interface PcInfoListener {

        /**
         * pc info callback.
         *
         * @param info pc info.
         */
        void onPcInfo(SDKPcInfo info);
    }

    /**
     * EasiRecorder status
     */
    enum SDKEasiRecorderStatus {
        /**
         * Ordinals follow declaration order: RECORD_STARTED is 0 through RECORDER_ACK 6.
         */
        RECORD_STARTED,
        SHORTAGE_OF_DISK_SPACE,
        /**
         * This is a separate value from SHORTAGE_OF_DISK_SPACE. A check for low disk space has to
         * match both constants.
         */
        SERIOUS_SHORTAGE_OF_DISK_SPACE,
        RECORD_FINISH,
        RECORD_INTERRUPT,
        RECORD_HEART_BEAT,
        RECORDER_ACK,
    }


    /**
     * add pc info listener.
     *
     * @param listener the pc info listener.
     */
    @Deprecated
    void addPcListenerLegacy(PcInfoListener listener);

    /**
     * set pc access.
     *
     * @param enable   pc control switch.
     * @param password access password.
     */
    void setPcAccess(boolean enable, String password);

    /**
     * set remote mode.
     *
     * @param mode mode.
     */
    void setRemoteMode(int mode);

    /**
     * set remote quality.
     *
     * @param quality quality.
     */
    void setRemoteQuality(int quality);

    /**
     * pc listener.
     *
     * @param listener pc event listener.
     */
    void registerPcListener(PcEventListener listener);

    /**
     * disconnect pc.
     */
    void disconnectRemote();

    /**
     * reset pc.
     */
    void resetRemote();

    /**
     * clear pc remote state.
     */
    void clearRemoteState();

    /**
     * send message to PC.
     *
     * @param code    message code.
     * @param message message data.
     */
    void sendMessage(int code, String message);

    /**
     * send command to PC.
     *
     * @param command command data.
     */
    void sendCommand(String command);

    /**
     * send key event to PC, use {@link SDKKeyEvent class}.
     *
     * @param keyCode   key code.
     * @param eventType key event type.
     */
    void sendKeyEvent(int keyCode,@SDKKeyEvent.SDKKeyEventType int eventType);

    /**
     * send app event to PC.
     *
     * @param code app event code.
     */
    void onAppEvent(@SDKAppEvent int code);

    /**
     * send text to PC.
     *
     * @param text input text.
     */
    void sendText(String text);

    /**
     * send keyboard event to PC.
     *
     * @param type     event type.
     * @param mapping  key mapping.
     * @param keyboard keyboard event.
     */
    void sendKeyboardEvent(int type, int mapping, SDKKeyboardEvent keyboard);

    /**
     * send mouse event to PC.
     *
     * @param x  x.
     * @param y  y.
     * @param tx tx.
     */
    void sendMouseEvent(int x, int y, long tx);

    /**
     * send pointer move to PC.
     *
     * @param x  x.
     * @param y  y.
     */
    void sendPointerMove(int x, int y);

    /**
     * request pc info.
     *
     * @param action   pc info action.
     * @param callback result callback.
     */
    void requestPcInfo(String action, ResultCallback callback);

    /**
     * query Pc status.
     *
     * @param action   pc status action.
     * @param callback result callback.
     */
    void queryPcStatus(String action, ResultCallback callback);

    /**
     * send APP command to PC.
     *
     * @param code app command code.
     */
    void sendAppCommand(int code);

    /**
     * start remote session to connect pc.
     */
    void startRemoteSession();

    /**
     * stop remote session to connect pc.
     */
    void stopRemoteSession();
}
