/*
 * Runs one playback session on the receiver. play binds the file through the audio or video helper
 * and sends PLAY with the server's port, and finish releases the helper and posts finish_exit. The
 * receiver's AvMessage answers come in over the bus and update playing, position, duration and the
 * static state, which all instances share. pause, resume and seek only send; their effect is
 * recorded when the receiver confirms it.
 */
package com.renvivex.swstclient.module.av.logic;

import android.net.Uri;

import com.renvivex.easiair.protocol.av.AvMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.logic.ServerLogic;
import com.renvivex.swstclient.module.av.helper.AudioHelper;
import com.renvivex.swstclient.module.av.helper.MediaHelper;
import com.renvivex.swstclient.module.av.helper.VideoHelper;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import java.io.IOException;

import core.AppInstance;

/**
 * Plays the phone's video and audio on the receiver (AVLogic actions): serves the file from the
 * media server, sends the play commands (AvMessage) over the command link and turns the
 * receiver's answers into AVLogic events. One play session lives from play to its finish_exit.
 */
public class AVLogic extends BaseComponent {
    private static final String TAG = "AVLogic";

    /**
     * 1 while the receiver plays what the phone sent.
     */
    public static int state;

    /**
     * Null outside a session; exit, isBound and the info answers all test it.
     */
    private MediaInfo mediaInfo;
    /**
     * Chooses the helper, so it must be set before any bind or release.
     */
    private int mediaType;
    private boolean playing;
    private long position;
    private long duration;

    @Override
    public void registerObserver() {
        // An info request is answered with the current info only when it is of the kind asked for,
        // otherwise with null; the exit action ends the session.
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, "AVLogic.action_get_videoinfo",
                "AVLogic.action_get_audioinfo", "AVLogic.action_av_exit").subscribe(event -> {
            switch (event.getAction()) {
                case "AVLogic.action_get_videoinfo":
                    post("AVLogic.action_get_videoinfo_response", null,
                            mediaInfo instanceof VideoInfo ? mediaInfo : null);
                    break;
                case "AVLogic.action_get_audioinfo":
                    post("AVLogic.action_get_audioinfo_response", null,
                            mediaInfo instanceof AudioInfo ? mediaInfo : null);
                    break;
                default:
                    exit();
                    break;
            }
        }));
        // Only AvMessage answers from the command link reach onReceive; other protocol messages on
        // that action are filtered out.
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, ServerLogic.ACTION_RECEIVE_RESPONSE)
                .filter(event -> event.getMessage() instanceof AvMessage)
                .subscribe(event -> onReceive((AvMessage) event.getMessage())));
    }

    /**
     * Serves the file and asks the receiver to play it; type is IHttpServer.TYPE_VIDEO or TYPE_AUDIO.
     */
    public void play(MediaInfo info, int type) {
        // Fields are reset first, so getHelper picks this type's helper and no playback state from
        // an earlier session carries over.
        mediaInfo = info;
        mediaType = type;
        playing = false;
        position = 0;
        duration = info.getDuration();
        state = 0;
        try {
            // Binding first makes the listening port known for the message, and the file is
            // already served when the receiver asks for it.
            IHttpServer server = getHelper().bind(info);
            AvMessage message = new AvMessage(AvMessage.PLAY);
            // Uri.encode escapes the name for the URL path, e.g. 'my clip.mp4' becomes
            // '/my%20clip.mp4'.
            message.setPath("/" + Uri.encode(info.getName()));
            message.setPort(server.getListeningPort());
            message.setName(info.getName());
            message.setMediaType(type);
            message.setDuration(info.getDuration());
            send(message);
        } catch (IOException e) {
            Logger.error(TAG, "media server did not start", e);
            post("AVLogic.action_av_failed", null, null);
            // Ends the just-begun session, so listeners get finish_exit right after av_failed.
            finish();
        }
    }

    /**
     * playing and position change only when the receiver's answer arrives in onReceive.
     */
    public void pause() {
        send(new AvMessage(AvMessage.PAUSE));
    }

    public void resume() {
        send(new AvMessage(AvMessage.RESUME));
    }

    public void seek(long position) {
        AvMessage message = new AvMessage(AvMessage.SEEK);
        message.setPosition(position);
        send(message);
    }

    /**
     * Asks the receiver to close its player and ends the session.
     */
    public void exit() {
        // Without a session it does nothing; with one it ends the session at once, without waiting
        // for the EXIT answer, which onReceive ignores.
        if (mediaInfo != null) {
            send(new AvMessage(AvMessage.EXIT));
            finish();
        }
    }

    /**
     * True while this session serves that file.
     */
    public boolean isBound(MediaInfo info) {
        // Compares content Uris, which both infos rebuild from their stored text.
        return mediaInfo != null && mediaInfo.getUri().equals(info.getUri());
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * An AV command from the receiver: the answer to one sent, or news of its player.
     */
    public void onReceive(AvMessage message) {
        Logger.info(TAG, "receive " + message);
        // A missing result counts as failure, since equals is called on the SUCCESS constant.
        boolean success = AvMessage.SUCCESS.equals(message.getResult());
        switch (message.getCommandId()) {
            case AvMessage.PLAY:
                post("AVLogic.action_av_play_response", message.getResult(), null);
                // A refused PLAY ends the session and releases the server.
                if (!success) {
                    finish();
                }
                break;
            case AvMessage.PAUSE:
            case AvMessage.RESUME:
                if (success) {
                    // A successful PAUSE clears playing and a successful RESUME sets it; a failed
                    // answer leaves it as it was.
                    playing = message.getCommandId() == AvMessage.RESUME;
                }
                post("AVLogic.action_av_transmission_response", message.getResult(), null);
                break;
            case AvMessage.SEEK:
                if (success) {
                    position = message.getPosition();
                }
                post("AVLogic.action_av_progress_change_response", message.getResult(), null);
                break;
            case AvMessage.EXIT:
                break;
            case AvMessage.ERROR:
                // An error stops playing but keeps the session, so the file stays served until
                // exit or EXITED.
                playing = false;
                post("AVLogic.server_error", message.getResult(), null);
                post("AVLogic.action_av_failed", message.getResult(), null);
                break;
            default:
                // Any other command id is player news, not an answer.
                onPlayerNews(message);
                break;
        }
    }

    private void onPlayerNews(AvMessage message) {
        // A duration of 0 or less keeps the known one, e.g. 0 from the receiver keeps the 90000 ms
        // taken from MediaStore.
        if (message.getCommandId() == AvMessage.PLAYING || message.getCommandId() == AvMessage.PROGRESS) {
            playing = true;
            state = 1;
            position = message.getPosition();
            duration = message.getDuration() > 0 ? message.getDuration() : duration;
        } else if (message.getCommandId() == AvMessage.COMPLETED) {
            playing = false;
            position = duration;
        }
        // Every news message, known or not, is forwarded with the message attached.
        ActionEvent event = new ActionEvent("AVLogic.action_receive_response");
        event.setMessage(message);
        RxEventBus.getInstance().postSubjectEvent(event);
        // EXITED ends the session after forwarding, so listeners see the news before finish_exit.
        if (message.getCommandId() == AvMessage.EXITED) {
            finish();
        }
    }

    /**
     * Ends the session: the file is no longer served.
     */
    private void finish() {
        // Release runs while mediaType still names this session's type, and mediaType is left as
        // it is.
        getHelper().release();
        mediaInfo = null;
        playing = false;
        state = 0;
        post("AVLogic.action_av_finish_exit", null, null);
    }

    private MediaHelper getHelper() {
        return mediaType == IHttpServer.TYPE_AUDIO ? AudioHelper.getInstance() : VideoHelper.getInstance();
    }

    private void send(AvMessage message) {
        // A false send is only logged; the command is not retried.
        if (!AppInstance.getSocketManager().getCommandClient().send(AvMessage.COMMAND_TYPE, message.getCommandId(), message)) {
            Logger.warn(TAG, "no command link for " + message);
        }
    }

    private static void post(String action, String result, Object obj) {
        ActionEvent event = new ActionEvent(action);
        event.setArg2(result);
        event.setObj(obj);
        RxEventBus.getInstance().postSubjectEvent(event);
    }
}
