/*
 * Two bus subscriptions drive this component. The connect-server request makes sendConnectRequest
 * build and send the connect request, and every received message goes through onReceive, which
 * routes it by its class. A connect response fills Config, announces success and the receiver
 * type, and starts the heartbeat, whose single Disposable is replaced on each connect response.
 * All sends go through the shared command client, and a failed heartbeat send stops the heartbeat
 * until the next connect response.
 */
package com.renvivex.swstclient.logic;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppBuildConfig;
import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction;
import com.renvivex.swstclient.module.base.util.InstallationIdUtil;

import java.util.concurrent.TimeUnit;

import core.AppInstance;
import core.CommandClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The logic of the command link to the receiver (the ConnectServerLogic actions): once the command
 * channel is open it sends the connect request, and it turns the receiver's answers into the
 * action_server_* and action_get_receiver_type events. Heartbeats go out every second while the
 * channel is open; their answers go on to HeartbeatLogic.
 */
public class ServerLogic extends BaseComponent {
    private static final String TAG = "ServerLogic";

    /**
     * Each message from the receiver, posted by the command channel (ActionEvent with the message).
     */
    public static final String ACTION_RECEIVE_RESPONSE = "ConnectServerLogic.action_receive_response";

    /**
     * The command channel is open: send the connect request (ActionRequest, arg1 the connect mode).
     */
    public static final String ACTION_CONNECT_SERVER = "ConnectServerLogic.action_connect_server";

    /**
     * Type and id together name the command for CommandClient.send; the connect request and the
     * heartbeat share id 0x01 but differ in type.
     */
    private static final int TYPE_CONNECT = 0x01;
    private static final int ID_CONNECT_REQUEST = 0x01;
    private static final int TYPE_HEARTBEAT = 0x02;
    private static final int ID_HEARTBEAT = 0x01;

    private static final long HEARTBEAT_INTERVAL_MS = 1000;

    /**
     * Null until the first connect response; it is also in the composite, so disposing the
     * component stops it.
     */
    private Disposable heartbeat;

    @Override
    public void registerObserver() {
        mCompositeDisposable.add(createDefaultObservable(ActionRequest.class, ACTION_CONNECT_SERVER)
                .subscribe(action -> sendConnectRequest(action.getArg1())));
        mCompositeDisposable.add(createDefaultObservable(ActionEvent.class, ACTION_RECEIVE_RESPONSE)
                .subscribe(event -> onReceive(event.getMessage())));
    }

    private void sendConnectRequest(int mode) {
        Context context = AppInstance.getInstance().getContext();
        ConnectRequest request = new ConnectRequest();
        // The request names this device: its model, the installation id, the app version, and the
        // command ids Config reports as supported.
        request.setConnectType(mode);
        request.setDeviceName(Build.MODEL);
        request.setDeviceUuid(InstallationIdUtil.getInstallationId(context));
        request.setDeviceVersion(AppBuildConfig.VERSION_NAME);
        request.setFunctions(Config.getInstance().getSupportedIds());
        AppInstance.getSocketManager().getCommandClient().send(TYPE_CONNECT, ID_CONNECT_REQUEST, request);
    }

    private void onReceive(Message message) {
        // A null message fails every instanceof test and the last null check, so it is dropped.
        if (message instanceof HeartBeatMessage) {
            RxEventBus.getInstance().postSubjectEvent(new HeartbeatAction<>("heartbeat_logic.heartbeat", message));
        } else if (message instanceof ConnectResponse) {
            onConnectResponse((ConnectResponse) message);
        } else if (message instanceof BaseGranted) {
            // The grant flag rides in obj of a fresh action_server_grant request.
            ActionRequest<Object> grant = new ActionRequest<>("ConnectServerLogic.action_server_grant");
            grant.setObj(((BaseGranted) message).isGranted());
            RxEventBus.getInstance().postSubjectEvent(grant);
        } else if (message instanceof FlexibleMessage) {
            FlexibleMessageDispatcher.getInstance().dispatch((FlexibleMessage) message);
        } else if (message != null) {
            // the menu functions' answers
            AppInstance.getMessageHelper().handleMessage(message.getCommandType(), message.getCommandId(), message);
        }
    }

    /**
     * The message's protocol version is the receiver's; the old protocol's frames carry 0.
     */
    private void onConnectResponse(ConnectResponse response) {
        Logger.info(TAG, "connected to " + response.getReceiverName() + ", type " + response.getReceiverType());
        Config config = Config.getInstance();
        // Config is filled before any event goes out, so a subscriber reading Config on the
        // success or receiver-type event finds this receiver's values.
        config.setProtocolVersion(response.getVersion());
        config.setReceiverName(response.getReceiverName());
        config.setReceiverVersion(response.getReceiverVersion());
        config.setFlavor(response.getFlavor());
        config.setInSameNetwork(response.isInSameNetwork());
        RxEventBus.getInstance().postSubjectEvent(new ActionRequest<>("ConnectServerLogic.action_server_response_success"));
        ActionRequest<Object> receiverType = new ActionRequest<>("ConnectServerLogic.action_get_receiver_type");
        receiverType.setArg1(response.getReceiverType());
        // The receiver type goes both in arg1 and as the obj of the same request.
        receiverType.setObj(response.getReceiverType());
        RxEventBus.getInstance().postSubjectEvent(receiverType);
        // Started last, so every connect response, even a repeated one, restarts the heartbeat
        // from a full interval.
        startHeartbeat();
    }

    private void startHeartbeat() {
        if (heartbeat != null) {
            // Disposing the old interval first keeps at most one heartbeat running; the disposed
            // one stays in the composite.
            heartbeat.dispose();
        }
        // interval waits a full period before its first tick, so the first heartbeat goes out one
        // second after the response and then every second, on the main thread.
        heartbeat = Observable.interval(HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> sendHeartbeat());
        mCompositeDisposable.add(heartbeat);
    }

    /**
     * Stamped with the uptime clock, which HeartbeatLogic reads the round trip against.
     */
    private void sendHeartbeat() {
        HeartBeatMessage message = new HeartBeatMessage();
        message.setSentTimeMs(SystemClock.uptimeMillis());
        CommandClient client = AppInstance.getSocketManager().getCommandClient();
        // A false from send stops the interval; nothing here restarts it before another connect
        // response.
        if (!client.send(TYPE_HEARTBEAT, ID_HEARTBEAT, message)) {
            heartbeat.dispose();
        }
    }
}
