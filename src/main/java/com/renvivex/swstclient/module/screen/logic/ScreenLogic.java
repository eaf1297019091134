/*
 * Sits between the mirroring screen and the receiver. The screen's bus actions become screen
 * commands on the command client. Replies arriving through ServerLogic.ACTION_RECEIVE_RESPONSE are
 * split by command id into bus events for the video, projection and connect components. The
 * started flag is written on the bus thread and read on the io thread that opens the streams,
 * which is why it is volatile. A ready is acted on only while started, and streams opened after an
 * exit are closed again before anything is posted.
 */
package com.renvivex.swstclient.module.screen.logic;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.screen.ScreenMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.logic.ServerLogic;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ActionEvent2;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.component.params.EncodeParams;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.service.MessageHelper;

import java.io.IOException;

import core.AppInstance;
import io.reactivex.schedulers.Schedulers;

/**
 * The screen mirroring session with the receiver (ScreenProjectionLogic actions): it sends the
 * screen's start, exit and deny as screen commands, opens the video and audio streams where the
 * receiver asks, and turns the receiver's screen commands into the screen's bus events. The
 * receiver's connect mode, from the connect answer or a later change, goes to connect mode.
 */
public class ScreenLogic extends BaseComponent {
    private static final String TAG = "ScreenLogic";
    /**
     * Between the screen's start and its exit; a ready that comes later answers a start that has
     * ended already.
     */
    private volatile boolean started;

    @Override
    public void registerObserver() {
        // The three screen actions; anything that is not start or exit is handled as the user's
        // deny.
        mCompositeDisposable.add(createDefaultObservable(ActionMessage.class, "ScreenProjectionLogic.action_start",
                "ScreenProjectionLogic.action_exit", "ScreenProjectionLogic.action_client_screen_deny")
                .subscribe(this::onScreenAction));
        // Window reduction is forwarded to the receiver, while a control mode change is applied
        // here.
        mCompositeDisposable.add(createDefaultObservable(ActionRequest.class, "ConnectServerLogic.action_reduce_window_num",
                "ConnectServerLogic.action_control_mode_change")
                .subscribe(this::onServerRequest));
        // All receiver replies arrive here; only connect answers and screen messages are used, and
        // the rest are dropped.
        mCompositeDisposable.add(createDefaultObservable(ActionEvent.class, ServerLogic.ACTION_RECEIVE_RESPONSE)
                .subscribe(event -> onReceive((Message) event.getMessage())));
    }

    private void onScreenAction(ActionMessage<?> action) {
        switch (action.getAction()) {
            case "ScreenProjectionLogic.action_start":
                // Set before the start is sent, so a ready that comes back quickly is accepted.
                started = true;
                // The start carries the action's arg, the phone's screen width and height, and the
                // audio and ADTS flags.
                send(ScreenMessage.ID_START, new ScreenMessage().setArg(action.getArg())
                        .setSize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())
                        .setAudio(action.isAudioEnabled(), action.isAdtsEnabled()));
                break;
            case "ScreenProjectionLogic.action_exit":
                started = false;
                // The streams close before the exit goes out. Clearing started first also makes an
                // io task that is still opening them close them.
                closeStreams();
                send(ScreenMessage.ID_EXIT, new ScreenMessage());
                break;
            default:
                // A deny also clears started, so a ready that follows it is ignored.
                started = false;
                send(ScreenMessage.ID_CLIENT_DENY, new ScreenMessage());
                break;
        }
    }

    private void onServerRequest(ActionRequest<?> request) {
        if ("ConnectServerLogic.action_reduce_window_num".equals(request.getAction())) {
            send(ScreenMessage.ID_REDUCE_WINDOW, new ScreenMessage());
        } else {
            // The params of a control mode change must be an Integer mode.
            AppInstance.getConnectModeManager().setMode((Integer) request.getParams());
        }
    }

    private static void send(int id, ScreenMessage message) {
        // Every screen command uses TYPE_SCREEN, with the id telling which command it is.
        AppInstance.getSocketManager().getCommandClient().send(ScreenMessage.TYPE_SCREEN, id, message);
    }

    private void onReceive(Message message) {
        if (message instanceof ConnectResponse) {
            // The connect answer's control mode sets the mode, the same way a later mode change
            // request does.
            AppInstance.getConnectModeManager().setMode(((ConnectResponse) message).getControlMode());
        } else if (message instanceof ScreenMessage) {
            onScreenMessage((ScreenMessage) message);
        }
    }

    private void onScreenMessage(ScreenMessage message) {
        Logger.info(TAG, "receiver screen command " + message.getCommandId());
        // Ids not listed are logged above and otherwise ignored.
        switch (message.getCommandId()) {
            case ScreenMessage.ID_READY:
                if (started) {
                    onReady(message);
                }
                break;
            case ScreenMessage.ID_RESPONSE:
                onResponse(message);
                break;
            case ScreenMessage.ID_ASK_SCREEN:
                post(new ActionEvent2<>("BaseVideoStreamLogic.action_server_ask_screen"));
                break;
            case ScreenMessage.ID_SERVER_EXIT:
                post(event("BaseVideoStreamLogic.action_server_exit", message.getArg(), null));
                break;
            case ScreenMessage.ID_CHANGE_RESOLUTION:
                post(encode("BaseVideoStreamLogic.action_change_resolution", message, true));
                break;
            case ScreenMessage.ID_ENCODE_PARAMETERS:
                post(encode("BaseVideoStreamLogic.action_change_encode_parameters", message, message.isResolutionOnly()));
                break;
            case ScreenMessage.ID_BITRATE:
                // The bitrate factor travels in obj, with arg1 fixed at 0.
                post(event("BaseVideoStreamLogic.action_change_bitrate", 0, message.getBitrateFactor()));
                break;
            case ScreenMessage.ID_BITRATE_BPS:
                post(event("BaseVideoStreamLogic.action_change_bitrate_bps", message.getArg(), null));
                break;
            case ScreenMessage.ID_DROP_FRAME:
                post(event("BaseVideoStreamLogic.action_change_drop_frame_ms", message.getArg(), null));
                break;
            case ScreenMessage.ID_SYNC_KEY_FRAME:
                post(new ActionEvent2<>("BaseVideoStreamLogic.action_server_sync_key_frame"));
                break;
            case ScreenMessage.ID_WINDOW_NUM:
                post(request("ConnectServerLogic.action_server_notify_window_num", message.getArg(), null));
                break;
            case ScreenMessage.ID_GRAB_REPORT:
                // An arg of 1 becomes true; any other value becomes false.
                post(request("ConnectServerLogic.action_grab_screen_report", 0, message.getArg() == 1));
                break;
        }
    }

    /**
     * The receiver is ready: the encoding size goes first, then the streams open off the main
     * thread; connect success (arg 1) starts the encoder, connect failure retries.
     */
    private void onReady(ScreenMessage message) {
        if (message.getWidth() > 0) {
            // A width of 0 or less means the ready carries no size, so no resolution event is
            // posted.
            post(encode("BaseVideoStreamLogic.action_change_resolution", message, true));
        }
        // Read on the calling thread, before the io task runs.
        String host = MessageHelper.getReceiverHost();
        Schedulers.io().scheduleDirect(() -> {
            ActionMessage<Object> result;
            try {
                // Video connects first, and audio only when the receiver gave a port above 0. An
                // IOException from either makes the whole result a failure.
                AppInstance.getStreamManager().getVideoStream().connect(host, message.getVideoPort());
                if (message.getAudioPort() > 0) {
                    AppInstance.getStreamManager().getAudioStream().connect(host, message.getAudioPort());
                }
                // arg 1 marks the success that starts the encoder.
                result = new ActionMessage<>("ScreenProjectionLogic.action_connect_success");
                result.setArg(1);
            } catch (IOException e) {
                Logger.warn(TAG, "streams to " + host + " failed: " + e);
                result = new ActionMessage<>("ScreenProjectionLogic.action_connect_failed");
            }
            // a screen that ended while its streams opened keeps no link and starts nothing
            if (!started) {
                closeStreams();
                return;
            }
            post(result);
        });
    }

    private static void closeStreams() {
        AppInstance.getStreamManager().getVideoStream().disconnect();
        AppInstance.getStreamManager().getAudioStream().disconnect();
    }

    private void onResponse(ScreenMessage message) {
        // Each known result code has its own action; every other code, unknown ones included, goes
        // to the failure branch.
        switch (message.getArg()) {
            case ScreenMessage.RESULT_SUCCESS:
                post(new ActionMessage<>("ScreenProjectionLogic.action_response_success"));
                break;
            case ScreenMessage.RESULT_OUT_OF_RANGE:
                post(new ActionMessage<>("ScreenProjectionLogic.action_response_out_of_range"));
                break;
            case ScreenMessage.RESULT_DENIED:
                post(new ActionMessage<>("ScreenProjectionLogic.action_server_deny"));
                break;
            default:
                // The screen shows the reason the receiver gives as a toast.
                ActionMessage<Object> failure = new ActionMessage<>("ScreenProjectionLogic.action_response_failure");
                failure.setMessage(message.getText());
                post(failure);
                break;
        }
    }

    /**
     * resolutionOnly tells subscribers whether only the size changes: a resolution change passes
     * true, and encode parameters pass the message's own flag.
     */
    private static ActionEvent2<EncodeParams> encode(String action, ScreenMessage message, boolean resolutionOnly) {
        ActionEvent2<EncodeParams> event = new ActionEvent2<>(action);
        event.setParams(new EncodeParams(message.getWidth(), message.getHeight(), resolutionOnly));
        return event;
    }

    /**
     * Video stream events use ActionEvent2, with a number in arg1 and an optional object.
     */
    private static ActionEvent2<Object> event(String action, int arg1, Object obj) {
        ActionEvent2<Object> event = new ActionEvent2<>(action);
        event.setArg1(arg1);
        event.setObj(obj);
        return event;
    }

    /**
     * Same shape as event(), but built as an ActionRequest for the connect actions.
     */
    private static ActionRequest<Object> request(String action, int arg1, Object obj) {
        ActionRequest<Object> request = new ActionRequest<>(action);
        request.setArg1(arg1);
        request.setObj(obj);
        return request;
    }

    /**
     * Everything goes through the one bus, where the event's class and action name pick its
     * subscribers.
     */
    private static void post(Object event) {
        RxEventBus.getInstance().postSubjectEvent(event);
    }
}
