/*
 * Shows the video or audio media list and returns its state to the caller. onCreate reads the list
 * type and video pattern from the intent, initViews wires the buttons and the bound-file tip, and
 * showCurrentList swaps in the matching fragment. Tapping the tip requests video or audio info
 * over the RxEventBus; registerObserver opens AVActivity when the reply arrives and hides the tip
 * on exit events. Leaving, by button or by back action, returns the current list type and pattern
 * as the result.
 */
package com.renvivex.swstclient.module.av.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import core.AppInstance;

import io.reactivex.functions.Consumer;

import com.renvivex.easiair.protocol.av.AvMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.fragment.AudioListFragment;
import com.renvivex.swstclient.module.av.fragment.VideoListFragment;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.util.BitmapUtil;
import com.renvivex.swstclient.module.base.util.FragmentUtil;
import com.renvivex.swstclient.module.base.util.FridayUtils;

import io.reactivex.disposables.Disposable;

public class AVListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also matched against request codes in onActivityResult and against the bound-file type read
     * from the server.
     */
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_AUDIO = 2;

    /**
     * Pattern values passed to VideoListFragment and stored in the pattern button's tag; the tag
     * holds the pattern the button switches to, which is the opposite of the one on screen.
     */
    public static final int PATTERN_CHART = 1;

    public static final int PATTERN_LIST = 0;

    public static final String KEY_IS_VIDEO = "key_is_video";

    public static final String KEY_VIDEO_PATTERN = "key_video_pattern";

    private ImageView backImageView;    //后退按钮

    private ImageView patternImageView; //布局控制按钮

    private TextView tipsTextView;      //提示信息

    private FragmentManager fragmentManager;

    private VideoListFragment videoListFragment;

    private AudioListFragment audioListFragment;

    private boolean isVideo;

    private int videoPattern;

    /**
     * Service looked up under "AVActivity/server"; it supplies the bound file's path, type and
     * name for the tip.
     */
    private IHttpServer server;

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_list);
        server = AppInstance.getServiceManager().getService("AVActivity/server");
        // If the extras are missing, the screen defaults to the video list in chart pattern.
        isVideo = getIntent().getBooleanExtra(KEY_IS_VIDEO, true);
        videoPattern = getIntent().getIntExtra(KEY_VIDEO_PATTERN, PATTERN_CHART);

        // 初始化顶部控制按钮
        initViews();
        // 初始化列表开关
        fragmentManager = getSupportFragmentManager();
        showCurrentList();
    }

    @Override
    protected void onDestroy() {
        // Cleared on destroy; showTips looks the service up again before using it.
        server = null;
        super.onDestroy();
    }

    /**
     * activity回传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER shows the tip for the type that matches the request code,
        // RESULT_CANCELED hides it, and any other result, such as RESULT_OK, leaves it unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        // 根据返回，判断当前应该显示哪个歌曲绑定提示
        if (resultCode == RESULT_FIRST_USER) {
            if (requestCode == TYPE_VIDEO) {
                showTips(R.string.media_video_playing, R.drawable.icon_video_tips);
            } else if (requestCode == TYPE_AUDIO) {
                showTips(R.string.media_audio_playing, R.drawable.icon_audio_tips);
            }
        } else if (resultCode == RESULT_CANCELED) {
            hideTips();
        }
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageView) {
            exitWithResult();
        } else if (id == R.id.pattern_ImageView) {
            togglePattern();
        } else if (id == R.id.av_tips_layout) {
            onTipsClicked();
        }
    }

    /**
     * 注册事件
     */
    @Override
    public void registerObserver() {
        super.registerObserver();
        // Listens for info replies, which launch the player, and for exit-related actions, which
        // hide the tip.
        Disposable subscription = RxEventBus.observe(ActionEvent.class,
                "AVLogic.action_get_videoinfo_response",
                "AVLogic.action_get_audioinfo_response",
                "AVLogic.action_receive_response",
                "AVLogic.action_av_finish_exit",
                "AVLogic.action_av_exit")
                .subscribe(new Consumer<ActionEvent>() {
                    @Override
                    public void accept(ActionEvent event) throws Exception {
                        String action = event.getAction();
                        switch (action) {
                            case "AVLogic.action_get_videoinfo_response": {
                                // A reply with no object is ignored, so no player opens.
                                if (event.getObj() != null) {
                                    VideoInfo videoInfo = (VideoInfo) event.getObj();
                                    AVActivity.startPlayer(AVListActivity.this, videoInfo, TYPE_VIDEO);
                                }
                                break;
                            }
                            case "AVLogic.action_get_audioinfo_response": {
                                if (event.getObj() != null) {
                                    AudioInfo audioInfo = (AudioInfo) event.getObj();
                                    AVActivity.startPlayer(AVListActivity.this, audioInfo, TYPE_AUDIO);
                                }
                                break;
                            }
                            case "AVLogic.action_receive_response":{
                                // Only a message whose command id is AvMessage.EXITED hides the
                                // tip; other received messages are ignored.
                                if (AvMessage.EXITED == event.getMessage().getCommandId()) {
                                    hideTips();
                                }
                                break;
                            }
                            case "AVLogic.action_av_finish_exit":
                            // Both exit actions hide the tip, then fall through to the default
                            // break.
                            case "AVLogic.action_av_exit": {
                                hideTips();
                            }
                            default:
                                break;
                        }
                    }
                });
        mCompositeDisposable.add(subscription);
    }

    /**
     * 强制退出的操作
     */
    @Override
    protected Runnable getFinishRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // The forced-finish path only hides the tip.
                hideTips();
            }
        };
    }

    @Override
    protected void onBackAction() {
        // Routes the back action through exitWithResult, so the caller gets the same result as
        // from the back button.
        exitWithResult();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 初始化view对象
        backImageView = findViewById(R.id.back_imageView);
        // The tag is set to PATTERN_LIST below only as a starting value; showVideoList replaces
        // both icon and tag from videoPattern when the video list is shown.
        patternImageView = findViewById(R.id.pattern_ImageView);
        tipsTextView = findViewById(R.id.av_tips_layout);

        // 标记值
        patternImageView.setTag(PATTERN_LIST);
        // 添加监听
        backImageView.setOnClickListener(this);
        patternImageView.setOnClickListener(this);
        tipsTextView.setOnClickListener(this);

        // 根据全局信息，显示不同提示绑定信息(在AVListActivity显示即可)
        if (server.getBindFilePath() != null) {
            // Reached only when a file path is bound; a type that is neither video nor audio
            // leaves the tip as laid out.
            if (TYPE_VIDEO == server.getBindFileType()) {
                showTips(R.string.media_video_playing, R.drawable.icon_video_tips);
            } else if (TYPE_AUDIO == server.getBindFileType()) {
                showTips(R.string.media_audio_playing, R.drawable.icon_audio_tips);
            }
        } else {
            // With no bound file there is nothing to tap, so the tip is removed from the layout.
            tipsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Only posts a request; the matching info reply handled in registerObserver opens the player,
     * and an unknown bound type does nothing.
     */
    private void onTipsClicked() {
        // 根据全局信息，显示不同的界面
        if (TYPE_VIDEO == server.getBindFileType()) {
            RxEventBus.getInstance().postSubjectEvent(new ActionEvent("AVLogic.action_get_videoinfo"));
        } else if (TYPE_AUDIO == server.getBindFileType()) {
            RxEventBus.getInstance().postSubjectEvent(new ActionEvent("AVLogic.action_get_audioinfo"));
        }
    }

    /**
     * 处理点击返回按钮操作，并回传结果
     */
    private void exitWithResult() {
        // The result carries isVideo and videoPattern as they stand now. For example, switching to
        // the audio tab before leaving returns isVideo false. Glide memory is cleared after
        // finish.
        FridayUtils.reportEvent("client_media_back");
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_VIDEO, isVideo);
        // videoPattern is the pattern the screen opened with, or the last one picked.
        intent.putExtra(KEY_VIDEO_PATTERN, videoPattern);
        setResult(RESULT_OK, intent);
        finish();
        BitmapUtil.clearGlideMemory();
    }

    /**
     * 改变列表模式
     */
    private void togglePattern() {
        // Trace: with videoPattern CHART the tag is LIST, so a click calls switchToChartPattern.
        // That sets the fragment and videoPattern to LIST and the tag to CHART, and the next click
        // reverses it. The cast needs the tag that initViews sets.
        if ((int) patternImageView.getTag() == PATTERN_LIST) {
            switchToChartPattern();
        } else {
            switchToListPattern();
        }
    }

    private void setListPatternIcon() {
        patternImageView.setImageResource(R.drawable.bg_video_list);
        patternImageView.setTag(PATTERN_LIST);
    }

    private void setChartPatternIcon() {
        patternImageView.setImageResource(R.drawable.icon_video_chart);
        patternImageView.setTag(PATTERN_CHART);
    }

    /**
     * Method names follow the icon and tag they set, not the pattern the fragment gets.
     * videoListFragment already exists here, because the button is only visible and clickable
     * after showVideoList has created it.
     */
    private void switchToListPattern() {
        setListPatternIcon();
        videoListFragment.setPattern(PATTERN_CHART);
        videoPattern = PATTERN_CHART;
    }

    private void switchToChartPattern() {
        setChartPatternIcon();
        videoListFragment.setPattern(PATTERN_LIST);
        videoPattern = PATTERN_LIST;
    }

    /**
     * 显示绑定信息
     */
    private void showTips(int resID, int drawableId) {
        // Looks the service up again and stores it in the field before reading the bound file
        // name.
        server = AppInstance.getServiceManager().getService("AVActivity/server");
        tipsTextView.setVisibility(View.VISIBLE);
        // The tip text is the string resource followed directly by the bound file name.
        tipsTextView.setText(getString(resID) + server.getBindFileName());
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tipsTextView.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    /**
     * 隐藏绑定信息
     */
    private void hideTips() {
        tipsTextView.setVisibility(View.GONE);
    }

    /**
     * The pattern button applies only to videos, so here it is hidden and made unclickable.
     */
    private void showAudioList() {
        // 音频列表隐藏图标选择按钮
        patternImageView.setVisibility(View.GONE);
        patternImageView.setClickable(false);
        // 改变单选按钮的选择图标(可能是点击切换)
        ((RadioButton) findViewById(R.id.id_media_type_audio)).setChecked(true);
        // 切换显示布局
        if (audioListFragment == null) {
            audioListFragment = AudioListFragment.newInstance();
        }
        // Fragments are created once and reused; switching tabs removes the other fragment and
        // shows this one.
        if (videoListFragment != null) {
            FragmentUtil.removeFragment(fragmentManager, videoListFragment);
        }
        FragmentUtil.showFragment(R.id.activity_content, fragmentManager, audioListFragment);
        // 保存是否是当前的视频列表
        isVideo = false;
    }

    /**
     * 根据记录，显示当前的列表
     */
    private void showCurrentList() {
        if (isVideo) {
            showVideoList();
        } else {
            showAudioList();
        }
    }

    private void showVideoList() {
        // 视频列表显示图标选择按钮
        patternImageView.setVisibility(View.VISIBLE);
        patternImageView.setClickable(true);
        // 改变单选按钮的选择图标(可能是点击切换)
        ((RadioButton) findViewById(R.id.id_media_type_video)).setChecked(true);
        // 切换显示布局
        if (videoListFragment == null) {
            // videoPattern is used only when the fragment is created; later pattern changes reach
            // it through setPattern.
            videoListFragment = VideoListFragment.newInstance(videoPattern);
        }
        if (audioListFragment != null) {
            FragmentUtil.removeFragment(fragmentManager, audioListFragment);
        }
        FragmentUtil.showFragment(R.id.activity_content, fragmentManager, videoListFragment);
        // 保存是否是当前的视频列表
        isVideo = true;
        //根据模式加载当前的图标
        if (PATTERN_CHART == videoPattern) {
            // A chart pattern on screen gets the list icon and tag, and the reverse; a
            // videoPattern other than the two constants leaves them unchanged.
            setListPatternIcon();
        } else if (PATTERN_LIST == videoPattern) {
            setChartPatternIcon();
        }
    }

    /**
     * 单选框点击换选
     */
    public void onMediaTypeClick(View view) {
        RadioButton radioButton = (RadioButton) view;
        // Acts only on a button that is now checked; ids other than the two media types are only
        // logged.
        if (radioButton.isChecked()) {
            int viewId = view.getId();
            if (viewId == R.id.id_media_type_video) {
                showVideoList();
            } else if (viewId == R.id.id_media_type_audio) {
                showAudioList();
            } else {
                Logger.warn(TAG, "unknown view id: " + viewId);
            }
        }
    }
}
