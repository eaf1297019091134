/*
 * Opened through launch or startPlayer, onCreate reads the file and media type from the intent and
 * reuses or creates the shared AVLogic. It starts playing only when the logic is not already bound
 * to this file. The screen then follows the logic through bus events, redrawing on each, and
 * passes taps and seeks back to the logic. An exit event sets the canceled result and closes the
 * screen.
 */
package com.renvivex.swstclient.module.av.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.logic.AVLogic;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.ToastUtil;

/**
 * Plays a local video or audio file on the receiver and controls it: play/pause, progress, exit.
 * sInstance is the screen while it lives; the playing logic outlives it in avLogic until the
 * session ends. The result is RESULT_FIRST_USER while the file is still served, RESULT_CANCELED
 * once the session has ended.
 */
public class AVActivity extends TranslucentBarActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public static final String KEY_MEDIA_INFO = "key_media_info";
    public static final String KEY_MEDIA_TYPE = "key_media_type";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the closing screen,
     * so a newer screen's value is kept.
     */
    public static AVActivity sInstance;
    /**
     * Created by the first screen and never cleared here, so a later screen finds the same logic
     * and its state.
     */
    public static AVLogic avLogic;

    private TextView stateView;
    private SeekBar progressBar;
    private TextView timeView;
    private Button playPauseButton;

    /**
     * Opens the player for a shared file; the intent already names this screen.
     */
    public static void launch(Activity activity, MediaInfo info, Intent intent) {
        intent.putExtra(KEY_MEDIA_INFO, info);
        // The type follows the info's class: an AudioInfo gives TYPE_AUDIO, any other MediaInfo
        // TYPE_VIDEO.
        intent.putExtra(KEY_MEDIA_TYPE, info instanceof AudioInfo ? AVListActivity.TYPE_AUDIO : AVListActivity.TYPE_VIDEO);
        activity.startActivity(intent);
    }

    /**
     * Plays the file on the receiver, or shows the player of the file it plays; the request code
     * is the media type.
     */
    public static void startPlayer(Activity activity, MediaInfo info, int type) {
        Intent intent = new Intent(activity, AVActivity.class);
        intent.putExtra(KEY_MEDIA_INFO, info);
        intent.putExtra(KEY_MEDIA_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.activity_av);
        MediaInfo info = (MediaInfo) getIntent().getSerializableExtra(KEY_MEDIA_INFO);
        // The info extra must be present, since its name is read at once; a missing type falls
        // back to TYPE_VIDEO.
        int type = getIntent().getIntExtra(KEY_MEDIA_TYPE, AVListActivity.TYPE_VIDEO);
        ((TextView) findViewById(R.id.av_name)).setText(info.getName());
        stateView = findViewById(R.id.av_state);
        progressBar = findViewById(R.id.av_progress);
        timeView = findViewById(R.id.av_time);
        playPauseButton = findViewById(R.id.av_play_pause);
        playPauseButton.setOnClickListener(this);
        findViewById(R.id.av_exit).setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        if (avLogic == null) {
            avLogic = new AVLogic();
        }
        // A file the logic already plays is not restarted; the screen just shows the logic's
        // current state.
        if (!avLogic.isBound(info)) {
            stateView.setText(R.string.av_state_connecting);
            avLogic.play(info, type);
        }
        setResult(RESULT_FIRST_USER);
        refresh();
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        // One subscription covers all six actions; the exit and failure cases are checked first
        // and every other action only redraws.
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, "AVLogic.action_av_play_response",
                "AVLogic.action_receive_response", "AVLogic.action_av_transmission_response",
                "AVLogic.action_av_progress_change_response", "AVLogic.action_av_failed",
                "AVLogic.action_av_finish_exit").subscribe(event -> {
            if ("AVLogic.action_av_finish_exit".equals(event.getAction())) {
                setResult(RESULT_CANCELED);
                finish();
            } else if ("AVLogic.action_av_failed".equals(event.getAction())
                    || ("AVLogic.action_av_play_response".equals(event.getAction())
                    && !"success".equals(event.getArg2()))) {
                ToastUtil.showShortToastRes(this, R.string.media_play_error);
            } else {
                refresh();
            }
        }));
    }

    /**
     * Shows the logic's state: playing or not, where, how long.
     */
    private void refresh() {
        AVLogic logic = avLogic;
        if (logic == null || logic.getMediaInfo() == null) {
            return;
        }
        if (logic.isPlaying()) {
            stateView.setText(R.string.av_state_playing);
        } else if (AVLogic.state == 1) {
            stateView.setText(logic.getPosition() >= logic.getDuration() ? R.string.av_state_completed
                    : R.string.av_state_paused);
        }
        playPauseButton.setText(logic.isPlaying() ? R.string.av_pause : R.string.av_play);
        // Duration and position are in milliseconds, as the time text divides them by 1000 for
        // formatElapsedTime's seconds; the bar uses them as they are.
        progressBar.setMax((int) logic.getDuration());
        progressBar.setProgress((int) logic.getPosition());
        // A position of 65000 and a duration of 125000 show 01:05 / 02:05.
        timeView.setText(DateUtils.formatElapsedTime(logic.getPosition() / 1000) + " / "
                + DateUtils.formatElapsedTime(logic.getDuration() / 1000));
    }

    @Override
    public void onClick(View v) {
        if (avLogic == null) {
            return;
        }
        // Every click other than exit comes from the play/pause button and toggles by the logic's
        // current playing state.
        if (v.getId() == R.id.av_exit) {
            avLogic.exit();
        } else if (avLogic.isPlaying()) {
            avLogic.pause();
        } else {
            avLogic.resume();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (avLogic != null) {
            // Seeks once when the drag ends, to the bar position in the same milliseconds the bar
            // was filled with; onProgressChanged does nothing, so dragging alone does not seek.
            avLogic.seek(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
