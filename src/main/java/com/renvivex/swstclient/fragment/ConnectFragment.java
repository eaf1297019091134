/*
 * Turns a typed or scanned PIN into a connection: requestPin posts the lookup, onPinResponse
 * receives the address, and connect hands it to the controller. The status text is kept in a field
 * so a re-created view shows it again, and the last address and mode are kept for restartSearch.
 * setConnectCallback must run before any connect or button tap, since the controller is only
 * created there.
 */
package com.renvivex.swstclient.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.excshare.nfclib.bean.NfcBean;
import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.controller.ConnectController;
import com.renvivex.swstclient.logic.GetPinAction;
import com.renvivex.swstclient.logic.PinLogic;
import com.renvivex.swstclient.logic.PinResult;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;

import core.AppInstance;

/**
 * The connect page: a PIN entry that PinLogic turns into a receiver address, which ConnectController
 * connects to. Brought back over the menu while connected, it offers to disconnect. After the
 * receiver is lost, ReconnectChecker watches its address and connects again once it answers.
 */
public class ConnectFragment extends BaseFragment {
    private OnConnectListener onConnectListener;
    private ConnectController controller;
    private final ReconnectChecker reconnectChecker = new ReconnectChecker();
    private View connectView;
    private EditText pinEditText;
    private Button connectButton;
    private TextView statusTextView;
    private String status = "";
    /**
     * Null until the first connect; restartSearch does nothing while it is null.
     */
    private String lastIp;
    private int lastPort;
    private int lastMode;

    /**
     * What the page tells the main screen about itself.
     */
    public interface OnConnectListener {
        void onConnectStateChanged(boolean connected);

        void onTransitionChanged(boolean transitionEnd);

        void onConnectFragmentTransition(boolean connectShown);
    }

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    public void setOnConnectListener(OnConnectListener listener) {
        onConnectListener = listener;
    }

    public void setConnectCallback(ConnectController.ConnectCallback callback) {
        controller = new ConnectController(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect, container, false);
        connectView = root.findViewById(R.id.connect_layout);
        pinEditText = root.findViewById(R.id.connect_pin_editText);
        statusTextView = root.findViewById(R.id.connect_status_textView);
        statusTextView.setText(status);
        connectButton = root.findViewById(R.id.connect_button);
        // The same button disconnects or connects, chosen by the shared connected flag at the time
        // of the tap rather than by its label.
        connectButton.setOnClickListener(v -> {
            if (Config.getInstance().isConnected()) {
                controller.disconnect();
            } else {
                requestPin(pinEditText.getText().toString());
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Only the reconnect watch and the controller's subscription end here; the command channel
        // is left open.
        reconnectChecker.stopReconnect();
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    /**
     * Hiding the page is the transition to the menu, which shows as it starts.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding is reported; the page coming back is reported by onControlClick.
        if (hidden && onConnectListener != null) {
            onConnectListener.onTransitionChanged(false);
        }
    }

    private static String text(int resId, Object... args) {
        return AppInstance.getInstance().getContext().getString(resId, args);
    }

    /**
     * Fills in a PIN from elsewhere (a scanned QR code) and looks it up.
     */
    public void setPinCode(String pinCode) {
        if (pinEditText != null) {
            pinEditText.setText(pinCode);
        }
        // Looked up even when no view exists yet, since requestPin reads the given PIN and not the
        // field.
        requestPin(pinCode);
    }

    private void requestPin(String pinCode) {
        // A null or empty PIN shows the empty-PIN message and posts nothing.
        if (TextUtils.isEmpty(pinCode)) {
            showDisconnectReason(text(R.string.connect_pin_empty));
            return;
        }
        RxEventBus.getInstance().postSubjectEvent(new GetPinAction<>(GetPinAction.ACTION_GET_PIN, pinCode, true));
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        compositeDisposable.add(RxEventBus.observe(GetPinAction.class, GetPinAction.ACTION_GET_PIN_RESPONSE)
                .subscribe(this::onPinResponse));
    }

    private void onPinResponse(GetPinAction action) {
        PinResult result = (PinResult) action.getParams();
        // Any status other than FLAG_ENABLED counts as an invalid PIN; an enabled one connects in
        // the configured default mode.
        if (result.getStatus() == PinLogic.FLAG_ENABLED) {
            // autoConnect is true only when the action's obj is Boolean.TRUE; null or any other
            // value gives false.
            connect(result.getIp(), result.getPort(), Config.getInstance().getDefaultMode(), Boolean.TRUE.equals(action.getObj()));
        } else {
            showDisconnectReason(text(R.string.connect_pin_invalid));
        }
    }

    /**
     * Connects to the receiver at ip:port in the given connect mode.
     */
    public void connect(String ip, int port, int mode, boolean autoConnect) {
        // Ends any reconnect watch before a new attempt, so only this attempt is running.
        reconnectChecker.stopReconnect();
        // Remembered for restartSearch, which connects to the same address and mode again.
        lastIp = ip;
        lastPort = port;
        lastMode = mode;
        showDisconnectReason(text(R.string.connect_connecting, ip + ":" + port));
        controller.connect(ip, port, mode);
    }

    /**
     * Guides the user to the receiver's hotspot when its tag names one.
     */
    public boolean shouldGuideHotspot(NfcBean nfcBean) {
        // A null or empty SSID returns false, since TextUtils.isEmpty treats both as empty.
        return !TextUtils.isEmpty(nfcBean.getSsid());
    }

    /**
     * The control button while connected brings this page back over the menu.
     */
    public void onControlClick() {
        // commitAllowingStateLoss lets the show go through even after the activity has saved its
        // state, at the cost of that change not being kept in the saved state.
        getParentFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        if (onConnectListener != null) {
            onConnectListener.onConnectFragmentTransition(true);
        }
    }

    public void onTransitionEnter() {
        setConnectVisible(true);
        // Without a view there is no button to relabel, so the connected text is skipped too.
        if (Config.getInstance().isConnected() && connectButton != null) {
            showDisconnectReason(text(R.string.connect_connected, Config.getInstance().getReceiverName()));
            connectButton.setText(R.string.connect_disconnect);
        }
    }

    public void setConnectVisible(boolean visible) {
        if (connectView != null) {
            connectView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void resetConnectState() {
        // The PIN field and button are reset only once the view exists; the status is cleared
        // either way, so a later view starts blank.
        if (pinEditText != null) {
            pinEditText.setText("");
            connectButton.setText(R.string.connect_button);
        }
        showDisconnectReason("");
    }

    /**
     * Sets any status line, not only disconnect reasons: connecting, connected, PIN errors and
     * clearing all go through here.
     */
    public void showDisconnectReason(String reason) {
        status = reason;
        if (statusTextView != null) {
            statusTextView.setText(reason);
        }
    }

    /**
     * Watches the last receiver's address and connects again once it answers; nothing while
     * connected.
     */
    public void restartSearch() {
        if (lastIp == null || Config.getInstance().isConnected()) {
            return;
        }
        reconnectChecker.stopReconnect();
        // The checker's callback may come on any thread, so the connect is posted to the main
        // looper, and it is skipped once the fragment is no longer added.
        reconnectChecker.setCallback(() -> new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                // A reconnect reuses the remembered mode and passes autoConnect true.
                connect(lastIp, lastPort, lastMode, true);
            }
        }));
        reconnectChecker.startReconnect(lastIp, lastPort);
    }
}
