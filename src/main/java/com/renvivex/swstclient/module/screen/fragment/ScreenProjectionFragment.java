/*
 * Runs the phone side of screen mirroring: it turns event-bus messages about connection, encoding
 * and server state into calls on a MirrorController, and it obtains the screen-capture
 * MediaProjection through ScreenHelper. A typical start goes onStartRequest, then an optional
 * RECORD_AUDIO step on Android Q and later, then startScreenProjection, then
 * onHandleScreenProjection, which posts ScreenProjectionLogic.action_start. Bus handlers then
 * drive startScreenService, mark mirroring on response success, and route failures, server exits
 * and denials into stopScreenProjection. The flags mIsScreenServiceStarted, mIsMirroring and
 * mAskingScreen are shared by all these paths and decide which step runs. mWidth, mHeight and
 * mBitrateFactor carry encode settings from earlier events into the later start.
 */
package com.renvivex.swstclient.module.screen.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.AppInstance;

import consumer.ActionConsumer;

import com.talretec.libdatastore.LocalDataManager;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent2;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.component.params.EncodeParams;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.model.RunningTimeRecorder;
import com.renvivex.swstclient.module.base.util.Constants;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.module.base.util.FridayUtils;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.TraceUtils;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;
import com.renvivex.swstclient.module.screen.view.ScreenMirroringView;

import java.util.concurrent.TimeUnit;

import lifecycle.ScreenLifecycleHelper;

import mirror.MirrorController;

import request.ScreenRequestListener;

/**
 * Acts as listener for the mirror controller, the lifecycle helper, connect-mode requests and
 * ScreenHelper, so most entry points are callbacks rather than calls from the hosting activity.
 */
public class ScreenProjectionFragment extends BaseFragment implements MirrorController.MirrorListener, ScreenLifecycleHelper.Listener, ScreenRequestListener, ScreenHelper.Listener {
    /**
     * Bundle key under which onSaveInstanceState keeps mReceiverType, read back in
     * onActivityCreated.
     */
    private static final String KEY_RECEIVER_TYPE = "receiver_type";
    private static final int REQUEST_CODE = 17;
    private View mRootView;
    private int mReceiverType;
    /**
     * Set in onHandleScreenProjection and cleared only by releaseMediaProjection;
     * mProjectionCallback is registered on it, so the two are set and cleared as a pair.
     */
    private MediaProjection mMediaProjection;
    private MediaProjection.Callback mProjectionCallback;
    private MirrorController mMirroringPresenter;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created; the grant result arrives in onPermissionResult.
     */
    private ActivityResultLauncher<String> mPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),this::onPermissionResult);
    /**
     * True from a non-null projection grant until stopService, resetProjection, a cancelled grant
     * or a server deny. It blocks repeated starts in onStartRequest and onAskScreenAction, and it
     * gates orientation forwarding.
     */
    private boolean mIsScreenServiceStarted;
    /**
     * Becomes true only on ScreenProjectionLogic.action_response_success; it decides whether a
     * command-link reconnect reconnects the streams or stops projection.
     */
    private boolean mIsMirroring = false;
    /**
     * -1 is a sentinel for "not loaded yet". getBitrateFactor replaces it with the stored clarity
     * scale on first use, and a float bitrate event overwrites it.
     */
    private float mBitrateFactor = -1f;
    /**
     * Filled by resolution or encode-parameter events; while mWidth is still 0, startScreenService
     * does nothing.
     */
    private int mWidth, mHeight;
    private IConnectModeManager mConnectModeManager = AppInstance.getConnectModeManager();
    private Activity mActivity;
    private Dialog mMirrorDialog;
    private boolean mSupportAudioCapture = false;
    /**
     * True between onStop and onStart; the server-exit handler uses it to skip the race-screen
     * dialog while the fragment is not visible.
     */
    private boolean mIsStopped = false;
    private ScreenPreviewFragment mPreviewFragment;
    /**
     * Uptime at the last projection grant, used as the start point for the running-time event in
     * stopScreenProjection.
     */
    private long mStartTime = 0;
    /**
     * Last orientation passed to the controller, so only real orientation changes get forwarded.
     */
    private int mOrientation;
    /**
     * ACTION_CONFIGURATION_CHANGED fires for any configuration change, so the orientation
     * comparison filters out changes that leave orientation the same. Changes are also ignored
     * before the capture service starts.
     */
    private BroadcastReceiver mOrientationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOrientation != DisplayUtils.getOrientation() && mIsScreenServiceStarted) {
                Logger.info(TAG, "change screen orientation.");
                mMirroringPresenter.onOrientationChanged(DisplayUtils.getOrientation(), DisplayUtils.getRotation());
                // Stored only after forwarding; the next broadcast then compares against the value
                // the controller already knows.
                mOrientation = DisplayUtils.getOrientation();
            }
        }
    };
    /**
     * True once the server has asked for the screen and a projection request was issued. A
     * user-initiated request clears it. It picks the start message's arg and whether a cancelled
     * grant tells the server.
     */
    private boolean mAskingScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first, because initPresenter looks up the mirroring view
        // inside mRootView.
        mRootView = inflater.inflate(R.layout.screen_mirror_layout, container, false);
        initPresenter();
        // On recreation the controller reloads its earlier state instead of keeping the clean
        // state initPresenter set.
        if (null != savedInstanceState) {
            mMirroringPresenter.restoreState();
        }
        Logger.info(TAG, "onCreateView");
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        // The receiver type saved before recreation is re-applied under the same protocol check as
        // live updates, and the out-of-range dialog is rebuilt because the old instance is gone.
        if (null != savedInstanceState) {
            updateReceiverType(savedInstanceState.getInt(KEY_RECEIVER_TYPE));
            mMirrorDialog = AppInstance.getDialogHelper().createOutOfRangeDialog(getActivity(), null);
        }
        // Paired with the unregister in onDestroyView.
        registerOrientationReceiver();
    }

    private void registerOrientationReceiver() {
        // The baseline is taken at registration, so the first broadcast compares against the
        // orientation at that moment.
        mOrientation = DisplayUtils.getOrientation();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        mActivity.registerReceiver(mOrientationReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_RECEIVER_TYPE, mReceiverType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes false so ScreenProjectionLogic.action_exit is posted and the rest of the app
        // learns projection ended with this fragment.
        stopScreenProjection(false);
    }

    @Override
    public void onDestroyView() {
        // Undoes registrations made while the view existed; mActivity was set in
        // onActivityCreated, so that must have run before this.
        ScreenLifecycleHelper.remove(this);
        mActivity.unregisterReceiver(mOrientationReceiver);
        super.onDestroyView();
    }

    private void initPresenter() {
        // Constructed on each view creation and bound to that view's mirroring widget; resetState
        // gives it a clean start before any restoreState.
        mMirroringPresenter = new MirrorController((ScreenMirroringView) mRootView.findViewById(R.id.screen_mirroring_view));
        mMirroringPresenter.setListener(this);
        mMirroringPresenter.resetState();
        // The preview child fragment is optional here; its listener is set only when it is found
        // in the layout.
        mPreviewFragment = (ScreenPreviewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_screen_preview);
        if (mPreviewFragment != null) {
            mPreviewFragment.setListener(this);
        }
    }

    /**
     * Ignores a zero type, and ignores any type while the configured protocol version is 0. For
     * example, type 3 with protocol 0 leaves mReceiverType unchanged, while type 3 with protocol 5
     * stores 3.
     */
    private void updateReceiverType(int receiverType) {
        if (receiverType != 0) {
            if (AppInstance.getConnectionService().getConfig().getProtocolVersion() != 0) {
                mReceiverType = receiverType;
            }
        }
    }

    @Override
    public void registerObserver() {
        super.registerObserver();

        // A resolution-change event resizes the encoder using the current bitrate factor and
        // remembers the size for a later start.
        compositeDisposable.add(RxEventBus
                .toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_change_resolution"})
                .subscribe((RxEventBus.wrap(new ActionConsumer<ActionEvent2<EncodeParams>>() {
                            @Override
                            public void accept(ActionEvent2<EncodeParams> actionEvent)
                                    throws Exception {
                                changeResolution(actionEvent.getParams().getWidth(),
                                        actionEvent.getParams().getHeight());
                            }
                        }
                ))));

        // Encode-parameter events either only resize, the same as the event above, or replace the
        // full parameter set when isResolutionOnly is false.
        compositeDisposable.add(RxEventBus
                .toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_change_encode_parameters"})
                .subscribe((RxEventBus.wrap(new ActionConsumer<ActionEvent2<EncodeParams>>() {
                    @Override
                    public void accept(ActionEvent2<EncodeParams> actionEvent) throws Exception {
                        if (actionEvent.getParams().isResolutionOnly()) {
                            changeResolution(actionEvent.getParams().getWidth(),
                                    actionEvent.getParams().getHeight());
                        } else {
                            applyEncodeParameters(actionEvent.getParams());
                        }

                    }
                }))));

        // A negative exit type posts action_exit itself and offers a retry. Type 2 shows the
        // race-screen message only while visible. Every type then stops with connectFail true, so
        // a second action_exit is never posted.
        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_server_exit"}).subscribe(new ActionConsumer<ActionEvent2>() {
            @Override
            public void accept(ActionEvent2 actionEvent2) throws Exception {
                mConnectModeManager.restore(mActivity);
                final int exitType = actionEvent2.getArg1();
                if (exitType < 0) {
                    RxEventBus.getDefault().post(new ActionMessage<> ("ScreenProjectionLogic.action_exit"));
                    showTransmitFailedDialog();
                } else if (exitType == 2){
                    if (!mIsStopped) {
                        AppInstance.getDialogHelper().showMessageDialog(getActivity(), R.string.race_screen, null);
                    }
                }
                stopScreenProjection(true);
            }
        }));

        // Only arg 1 starts the capture service; other args are ignored here.
        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_connect_success"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage actionMessage) throws Exception {
                if (actionMessage.getArg() == 1) {
                    startScreenService();
                }
            }
        }));

        // A failed connect reports the error, which stops projection, and then calls startMirror
        // on the controller again.
        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_connect_failed"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage actionMessage) throws Exception {
                onMirrorError();
                mMirroringPresenter.startMirror();
            }
        }));

        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_start_success"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage actionMessage) throws Exception {
                onPresenterStarted();
                // The null check keeps the first start timestamp across repeated successes;
                // onMirrorFailed removes it so the next session records a new one.
                if (RunningTimeRecorder.getInstance().get("client_push_screen_running_time") == null) {
                    RunningTimeRecorder.getInstance().put("client_push_screen_running_time", SystemClock.elapsedRealtime());
                }
            }
        }));

        // Marks the session as mirroring only after the receiver accepts it; restore is called
        // first to leave connect mode.
        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_response_success"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage actionMessage) throws Exception {
                mConnectModeManager.restore(mActivity);
                mMirroringPresenter.onResponseSuccess();
                mMirroringPresenter.showMirroring();
                mIsMirroring = true;
            }
        }));

        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_response_failure"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override

            public void accept(ActionMessage actionMessage) throws Exception {
                // Passes the server message, so onMirrorError toasts that text instead of the
                // generic failure string.
                onMirrorError(actionMessage.getMessage());
            }
        }));

        // Out-of-range is handled as a failure and shows the dialog built when the receiver type
        // arrived; on tablets the connection is also released.
        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_response_out_of_range"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage actionMessage) throws Exception {
                if (DisplayUtils.isTablet(mActivity)) {
                    AppInstance.getConnectionService().release();
                }
                mConnectModeManager.restore(mActivity);
                mMirrorDialog.show();
                onMirrorFailed();
            }
        }));

        // A server deny clears the started flag and leaves connect mode through exit, without
        // running stopScreenProjection.
        compositeDisposable.add(RxEventBus.toObservable(ActionMessage.class, new String[]{"ScreenProjectionLogic.action_server_deny"}).subscribe(new ActionConsumer<ActionMessage>() {
            @Override
            public void accept(ActionMessage actionMessage) throws Exception {
                if (DisplayUtils.isTablet(mActivity)) {
                    AppInstance.getConnectionService().release();
                }
                mIsScreenServiceStarted = false;
                mConnectModeManager.restore(mActivity);
                mConnectModeManager.exit(getActivity(), false);
            }
        }));

        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_server_ask_screen"}).subscribe(new ActionConsumer<ActionEvent2>() {
            @Override
            public void accept(ActionEvent2 actionMessage) throws Exception {
                onAskScreenAction();
            }
        }));

        // A float factor arrives in the event object, while an absolute bits-per-second value and
        // the drop-frame interval arrive in arg1.
        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_change_bitrate"}).subscribe(this::onBitrateChanged));
        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_change_bitrate_bps"}).subscribe(this::onBitrateBpsChanged));
        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_change_drop_frame_ms"}).subscribe(this::onDropFrameChanged));

        // One subscription serves four ConnectServerLogic actions and dispatches on the action
        // name; the other actions on this bus are not received here.
        compositeDisposable.add(RxEventBus.toObservable(ActionRequest.class, new String[]{"ConnectServerLogic.action_get_receiver_type",
                "ConnectServerLogic.action_grab_screen_report","ConnectServerLogic.action_server_notify_window_num",
                "ConnectServerLogic.action_connect_complete"}).subscribe(new ActionConsumer<ActionRequest>() {
            @Override
            public void accept(ActionRequest actionMessage) throws Exception {
                switch (actionMessage.getAction()) {
                    case "ConnectServerLogic.action_server_notify_window_num":

                        onWindowNumChanged(actionMessage.getArg1());

                        break;

                    case "ConnectServerLogic.action_grab_screen_report":
                        // The object must be a Boolean, or the cast throws inside the consumer.
                        mMirroringPresenter.onGrabScreenReport((Boolean) actionMessage.getObj());
                        break;

                    case "ConnectServerLogic.action_get_receiver_type":
                        updateReceiverType(actionMessage.getArg1());
                        // arg1 goes through the protocol-checked update for mReceiverType, while
                        // the object is stored on the shared receiver info without that check.
                        AppInstance.getReceiverInfo().setReceiverType((Integer) actionMessage.getObj());
                        mMirrorDialog = AppInstance.getDialogHelper().createOutOfRangeDialog(getActivity(), null);
                        break;
                    case "ConnectServerLogic.action_connect_complete":
                        // Only an explicit true counts as a reconnect; a false or non-Boolean
                        // object does nothing.
                        if (actionMessage.getObj() instanceof Boolean) {
                            if ((boolean)actionMessage.getObj()) {
                                onCommandLinkReconnected();
                            }
                        }
                }

            }
        }));

        // throttleFirst passes the first key-frame request and drops the others within the next
        // 500 ms. Requests at 0, 200 and 600 ms result in key frames at 0 and 600.
        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"BaseVideoStreamLogic.action_server_sync_key_frame"}).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new ActionConsumer<ActionEvent2>() {
            @Override
            public void accept(ActionEvent2 actionEvent2) throws Exception {
                mMirroringPresenter.requestKeyFrame();
            }
        }));

        compositeDisposable.add(RxEventBus.toObservable(ActionEvent2.class, new String[]{"ScreenProjectionLogic.action_auto_start_screen_projection"}).subscribe(new ActionConsumer<ActionEvent2>() {
            @Override
            public void accept(ActionEvent2 actionEvent2) throws Exception {
                if (mMirroringPresenter != null) {
                    mMirroringPresenter.startMirror();
                }
            }
        }));
    }

    /**
     * With no arguments, as from the connect-failed handler, the generic failure string is shown;
     * otherwise the first argument must be a String. Projection is stopped before the toast.
     */
    private void onMirrorError(Object... args) {
        mConnectModeManager.restore(mActivity);
        onMirrorFailed();
        if (args != null && args.length > 0) {
            ToastUtil.show(mActivity, (String) args[0]);
        } else {
            ToastUtil.show(mActivity, getString(R.string.mirror_failed));
        }
    }

    private void onWindowNumChanged(int windowNum) {
        mMirroringPresenter.setWindowNum(windowNum);
    }

    /**
     * Passes the current bitrate factor, loaded lazily if needed, so a resize keeps the clarity
     * level already chosen.
     */
    private void changeResolution(int width, int height) {
        Logger.info(TAG, "changeResolution: " + width + "," + height);
        mMirroringPresenter.changeResolution(width, height, getBitrateFactor());
        mWidth = width;
        mHeight = height;
    }

    /**
     * Unlike changeResolution, this updates the stored size without reading the bitrate factor;
     * the parameter object carries the full settings.
     */
    private void applyEncodeParameters(EncodeParams params) {
        mWidth = params.getWidth();
        mHeight = params.getHeight();
        mMirroringPresenter.setEncodeParams(params);
    }

    private void onBitrateChanged(ActionEvent2 message) throws Exception {
        // The cast unboxes the event object, so it must be a Float.
        changeBitrate((float) message.getObj());
    }

    private void onBitrateBpsChanged(ActionEvent2 message) throws Exception {
        // getArg1 returns an int, so this selects the int overload and sends an absolute bitrate.
        changeBitrate(message.getArg1());
    }

    /**
     * Remembers the factor so later resizes and starts reuse it.
     */
    private void changeBitrate(float bitrateFactor) {
        Logger.info("Fun_Clarity", "changeBitrate bitrateFactor: " + bitrateFactor);
        mMirroringPresenter.setBitrateFactor(bitrateFactor);
        mBitrateFactor = bitrateFactor;
    }

    /**
     * Sets an absolute rate on the controller but leaves mBitrateFactor unchanged, so a later
     * resize still uses the last factor.
     */
    private void changeBitrate(int bitrateBps) {
        Logger.info("Fun_Clarity", "changeBitrate:" + bitrateBps);
        mMirroringPresenter.setBitrate(bitrateBps);
    }

    private void onDropFrameChanged(ActionEvent2 message) throws Exception {
        int dropFrameMs = message.getArg1();
        changeDropFrameMs(dropFrameMs);
    }

    private void changeDropFrameMs(int dropFrameMs) {
        Logger.info("Fun_Clarity", "dropFrameMs:" + dropFrameMs);
        mMirroringPresenter.setDropFrameMs(dropFrameMs);
    }

    /**
     * Returns the cached factor when it is set. Otherwise it reads the saved clarity option,
     * falling back to the connection config's default, maps it to a scale through
     * Constants.ClarityOption, and caches the result.
     */
    private float getBitrateFactor() {
        if (mBitrateFactor != -1) {
            Logger.info("Fun_Clarity", "getBitrateFac: " + mBitrateFactor);
            return mBitrateFactor;
        } else {
            int localOption = LocalDataManager.INSTANCE.readInt("key_clarity_option", AppInstance.getConnectionService().getConfig().getDefaultClarity());
            Logger.info("Fun_Clarity", "getBitrateFac, local var not init, read local or default option: " + Constants.ClarityOption.getClarityName(localOption));
            mBitrateFactor = Constants.ClarityOption.getClarityScale(localOption);
            Logger.info("Fun_Clarity", "ScreenProjectionFrag getBitrateFac: " + mBitrateFactor);
            return mBitrateFactor;
        }
    }

    private void onPresenterStarted() {
        mMirroringPresenter.onStartSuccess();
    }

    /**
     * Stops without connectFail, so action_exit is posted, then records the failure and drops the
     * start timestamp set on start success.
     */
    private void onMirrorFailed() {
        stopScreenProjection(false);
        FridayUtils.onEvent("client_push_screen_failure");
        RunningTimeRecorder.getInstance().remove("client_push_screen_running_time");
    }

    /**
     * Shared teardown. connectFail true skips posting action_exit when the caller has already
     * posted it or the link is gone. The window-count decrease is always posted.
     */
    public void stopScreenProjection(boolean connectFail) {
        if (!connectFail) {
            RxEventBus.getDefault().post(new ActionMessage<> ("ScreenProjectionLogic.action_exit"));
        }
        RxEventBus.getDefault().post(new ActionRequest<> ("ConnectServerLogic.action_reduce_window_num"));

        // Unregistering the projection callback first means its onStop can no longer call back
        // into this method during teardown.
        releaseMediaProjection();
        mMirroringPresenter.stop();
        stopService();
        AppInstance.getStreamManager().getVideoStream().disconnect();
        AppInstance.getStreamManager().getAudioStream().disconnect();
        AppInstance.getStreamManager().getControlStream().disconnect();
        // resetState runs after stop so the controller is clean for the next session;
        // mIsScreenServiceStarted is cleared inside stopService.
        mMirroringPresenter.resetState();
        mIsMirroring = false;
        // If no projection has been granted yet, mStartTime is still 0.
        FridayUtils.onEventDuration("client_mirror_running_time", mStartTime);
    }

    /**
     * Lighter than stopScreenProjection: it posts no bus messages, does not release the projection
     * and does not stop the capture service. It disables ScreenHelper if it is running, resets
     * connect mode, drops the streams and resets the preview.
     */
    public void resetProjection() {
        Logger.info(TAG, "reset");
        if (ScreenHelper.getInstance().isRunning()) {
            ScreenHelper.getInstance().refresh();
            ScreenHelper.getInstance().setEnabled(false);
        }
        onCommandLinkLost();
        mMirroringPresenter.resetState();
        mMirroringPresenter.stop();
        AppInstance.getStreamManager().getVideoStream().disconnect();
        AppInstance.getStreamManager().getAudioStream().disconnect();
        AppInstance.getStreamManager().getControlStream().disconnect();
        mIsScreenServiceStarted = false;
        if (mMirrorDialog != null) {
            mMirrorDialog.dismiss();
        }
        mPreviewFragment.reset();
    }

    @Override
    public void onAutoStartScreenProjection() {
        // Stops only when neither a capture session nor a preview is active, using connectFail
        // true so no action_exit is posted.
        if (!mIsScreenServiceStarted && !mPreviewFragment.isPreviewing()) {
            stopScreenProjection(true);
        }
    }

    private void startScreenService() {
        Logger.info(TAG, "startScreenService: " + mWidth);
        // A width of 0 means no resolution has arrived yet, so nothing starts; the later size
        // events do not call this method themselves.
        if (mWidth != 0) {
            Logger.info("Fun_Clarity", "startScreenService, try to getBitrateFac");
            mMirroringPresenter.start(mWidth, mHeight, getBitrateFactor(), mSupportAudioCapture, isAdtsEnabled());
        }
    }

    private boolean isAdtsEnabled() {
        final int protocolVersion = AppInstance.getConnectionService().getConfig().getProtocolVersion();
        Logger.info(TAG, "protocolVersion: " + protocolVersion);
        // For example, protocol version 63 gives false and 64 gives true. The result goes both to
        // the controller start and to the action_start message.
        return protocolVersion >= 64;
    }

    private void stopService() {
        mIsScreenServiceStarted = false;
        // The service class is chosen by SDK level: ScreenRecordServiceNormal below Android Q and
        // ScreenRecordService from Q on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent intent = new Intent(mActivity, ScreenRecordServiceNormal.class);
            mActivity.stopService(intent);
        } else {
            Intent intent = new Intent(mActivity, ScreenRecordService.class);
            mActivity.stopService(intent);
        }

    }

    /**
     * Does nothing when no projection is held. The callback runs on the main looper, so its
     * teardown runs on the same thread as the bus handlers that touch these fields.
     */
    private void initMediaProjection() {
        if (mMediaProjection != null) {
            mProjectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    Logger.warn(TAG, "onMediaProjectionStop:" + mMediaProjection);
                    // An external stop of the projection is treated as a normal end, so
                    // action_exit is posted.
                    stopScreenProjection(false);
                }
            };
            mMediaProjection.registerCallback(mProjectionCallback, new Handler(Looper.getMainLooper()));
        }
    }

    private void releaseMediaProjection() {
        // Clears both fields even when nothing was registered, so a later initMediaProjection
        // starts from empty.
        if (null != mMediaProjection && null != mProjectionCallback) {
            mMediaProjection.unregisterCallback(mProjectionCallback);
        }
        mMediaProjection = null;
        mProjectionCallback = null;
    }

    @Override
    public void onStartRequest(boolean requestScreen) {
        Logger.info(TAG, "onStartRequest: " + requestScreen);
        if (!requestScreen) {
            mAskingScreen = false;
            if (mConnectModeManager.getCurrentMode() == null) {
                Logger.warn(TAG, "Already release permission listener, set again!");
                mConnectModeManager.addListener(this);
            }
        }
        // A running session makes repeated requests no-ops.
        if (mIsScreenServiceStarted) {
            Logger.info(TAG, "onStartRequest return");
            return;
        }
        // Only Android Q and later on non-tablets go through the audio permission flow; other
        // devices start projection without audio capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DisplayUtils.isTablet(AppInstance.getConnectionService().getContext())) {
            requestPermission();
        } else {
            startScreenProjection();
        }
    }

    // Asks for audio recording before projecting; the notice is shown at most once unless rejected
    private void requestPermission() {
        // Cases: already granted turns on audio and starts. Rationale available shows the notice
        // every time. The pref still true, its default, shows the notice once and flips it to
        // false. Otherwise projection starts without audio.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            mSupportAudioCapture = true;
            startScreenProjection();
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.RECORD_AUDIO)) {
            showAudioPermissionWarning();
            return;
        } else if (!PreferenceUtil.getBoolean("audio_notice_show", true)) {
            startScreenProjection();
            return;
        }
        showAudioPermissionWarning();
        PreferenceUtil.putBoolean("audio_notice_show", false);
    }

    /**
     * Projection starts whether or not permission was granted; a denial only leaves audio capture
     * off.
     */
    private void onPermissionResult(Boolean isAllGranted) {
        Logger.info(TAG, "requestPermission result: " + isAllGranted);
        startScreenProjection();
        if (isAllGranted) {
            mSupportAudioCapture = true;
        }
    }

    private void showAudioPermissionWarning(){
        // Not cancelable, so the user must pick reject or agree, and each path continues the start
        // in its own way.
        CommonDialog.Builder alertDialog = new CommonDialog.Builder(mActivity)
                .setTitle(R.string.string_audio_record_permission_warn_title)
                .setMessage(R.string.string_audio_record_permission_warn_content)
                .setCancelable(false)
                .setNegativeButton(R.string.reject, this::onRejectAudioPermission)
                .setPositiveButton(R.string.agree, this::onAgreeAudioPermission);
        alertDialog.create().show();
    }

    private void onRejectAudioPermission(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Rejecting sets the pref back to true, so the notice can appear again on the next
        // request.
        PreferenceUtil.putBoolean("audio_notice_show", true);
        startScreenProjection();
    }

    private void onAgreeAudioPermission(DialogInterface dialog, int which) {
        // Agreeing leads to the system prompt; projection continues from onPermissionResult.
        mPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void logMessage(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public boolean isMirroring() {
        return mIsMirroring;
    }

    public boolean isScreenServiceStarted() {
        return mIsScreenServiceStarted;
    }

    @Override
    public void onHandleScreenProjection(MediaProjection mediaProjection) {
        Logger.info(TAG, "onHandleScreenProjection: " + mediaProjection);
        // A null projection means the capture grant was refused or cancelled.
        if (mediaProjection != null) {
            FridayUtils.onEvent("client_popup_authority_start");
            mStartTime = SystemClock.uptimeMillis();
            mIsScreenServiceStarted = true;
            // 1 when the projection was asked for by the server, 0 otherwise
            boolean fromServerRequest = true;
            if (!mAskingScreen) {
                // Connect mode is entered here only for user-initiated starts.
                mConnectModeManager.enter(mActivity, false);
                fromServerRequest = false;
            }
            mMediaProjection = mediaProjection;
            initMediaProjection();
            // The controller receives the same projection whose stop callback was just registered.
            mMirroringPresenter.setMediaProjection(mediaProjection);
            TraceUtils.begin();
            ActionMessage<String> startMessage = new ActionMessage<> ("ScreenProjectionLogic.action_start");
            // Arg 1 tells the handling logic that the server requested this projection, and 0 that
            // the user did.
            startMessage.setArg(fromServerRequest ? 1 : 0);
            startMessage.setAdtsEnabled(isAdtsEnabled());
            Logger.info(TAG, "supportAudioCapture:  " + mSupportAudioCapture + " isAdtsEnabled: " + isAdtsEnabled());
            startMessage.setAudioEnabled(mSupportAudioCapture);
            RxEventBus.getDefault().post(startMessage);
        } else {
            onMediaProjectionCancel();
        }

    }

    private void onMediaProjectionCancel() {
        // The server is told of the refusal only when it asked for the screen; a user-initiated
        // cancel only resets local state.
        if (mAskingScreen) {
            RxEventBus.getDefault().post(new ActionMessage<> ("ScreenProjectionLogic.action_client_screen_deny"));
        }
        mIsScreenServiceStarted = false;
        mIsMirroring = false;
        mMirroringPresenter.resetState();
        AppInstance.getStreamManager().getVideoStream().disconnect();
        AppInstance.getStreamManager().getAudioStream().disconnect();
        AppInstance.getStreamManager().getControlStream().disconnect();
        FridayUtils.onEvent("client_popup_screen_authority_cancel");
    }

    @Override
    public void onMirrorStop() {
        stopScreenProjection(false);
    }

    @Override
    public void onMirrorRequestCancel() {
        // The same teardown as onMirrorStop, with an extra analytics event.
        stopScreenProjection(false);
        FridayUtils.onEvent("client_mirror_request_cancel");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added on every start; onStartRequest also re-adds it if connect mode no
        // longer has a current mode.
        mConnectModeManager.addListener(this);
        mIsStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    private void onCommandLinkReconnected() {
        // Nothing happens unless a capture session was running. An established mirror gets its
        // three streams reconnected, while a session still waiting for the receiver is stopped.
        Logger.info(TAG, "command link reconnected mIsScreenServiceStart: " + mIsScreenServiceStarted + " mIsMirroring: " + mIsMirroring);
        if (mIsScreenServiceStarted) {
            if (mConnectModeManager.isActive()) {
                mConnectModeManager.restore(getContext());
            }
            if (mIsMirroring) {
                AppInstance.getStreamManager().getVideoStream().reconnect();
                AppInstance.getStreamManager().getAudioStream().reconnect();
                AppInstance.getStreamManager().getControlStream().reconnect();
            } else {
                stopScreenProjection(false);
            }
        }
    }

    private void onCommandLinkLost() {
        // Resets connect mode after the command link is lost.
        mConnectModeManager.reset();
    }

    private void showTransmitFailedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.transmit_failed)
                .setPositiveButton(R.string.desktop_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry asks the controller for a new projection; cancel only records the
                        // choice.
                        mMirroringPresenter.requestProjection();
                        FridayUtils.onEvent("client_push_screen_restart");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FridayUtils.onEvent("client_push_screen_cancel");
                    }
                })
                .create();
        alertDialog.show();
        // AlertDialog creates its buttons when shown, so getButton has to come after show.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.text_devices));

    }

    private void onAskScreenAction() {
        Logger.info(TAG, "onAskScreenAction");
        // While a session runs the server's ask is ignored; otherwise the flag is set so the grant
        // and cancel paths know the server started this request.
        if (!mIsScreenServiceStarted) {
            mMirroringPresenter.requestProjection();
            mAskingScreen = true;
        }
    }

    private void startScreenProjection() {
        Logger.info(TAG, "startScreenProjection");
        // Sets this fragment as listener, then refreshes and enables ScreenHelper; resetProjection
        // undoes this with refresh and setEnabled(false).
        ScreenHelper.getInstance().setListener(this);
        ScreenHelper.getInstance().refresh();
        ScreenHelper.getInstance().setEnabled(true);
    }
}
