/*
 * Shows a grid of function entries for the connected receiver and opens the one the user picks,
 * asking for runtime permissions first where needed. A receiver type arrives over RxEventBus or
 * from saved state. loadFunctions then builds the list on an io thread, and the main thread drops
 * hidden entries and binds the list to the GridView through FunctionAdapter. A click opens the
 * function directly, unless the child ScreenProjectionFragment's screen service is running; in
 * that case a dialog first stops projection and then opens it. Permission and activity results
 * come back by request code and route to the same start methods that a direct click would reach.
 */
package com.renvivex.swstclient.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import core.AppInstance;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.adapter.FunctionAdapter;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ActionEvent2;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.ClickUtil;
import com.renvivex.swstclient.module.base.util.Constants;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.module.base.util.FridayUtils;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.camera.activity.CameraActivity;
import com.renvivex.swstclient.module.camera.activity.CameraActivityChromebook;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoListActivity;
import com.renvivex.swstclient.module.screen.fragment.ScreenProjectionFragment;
import com.renvivex.swstclient.util.DialogUtil;
import com.renvivex.swstclient.util.FunctionLoader;

import feature.FeatureManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import launcher.DocumentLauncher;
import logging.LogDispatcher;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener, LogDispatcher.LogListener {

    /**
     * Permission request codes; each one tells onRequestPermissionsResult which feature to open
     * once access is granted.
     */
    private static final int REQUEST_CODE_AUDIO_VIDEO_PERMISSION = 1;

    private static final int REQUEST_CODE_PHOTO_PERMISSION = 2;

    private static final int REQUEST_CODE_STORAGE_PERMISSION = 3;

    private static final int REQUEST_CODE_CAMERA_PERMISSION = 4;

    private static final String RECEIVER_TYPE_KEY = "receiver_type";

    private View rootView;

    private GridView gridView;

    private List<FunctionInfo> functionInfos;

    /**
     * Targets that may open while media is playing without posting the AV exit event;
     * onActivityCreated fills it with ControllerActivity and AVListActivity.
     */
    private List<Class> keepAliveActivities = new ArrayList<>();

    private FunctionAdapter adapter;

    private AlertDialog dialog;

    /**
     * Grid position of the last accepted click; the disconnect dialog's positive button reopens
     * this entry after stopping projection.
     */
    private int selectedPosition;

    private Activity activity;

    private ScreenProjectionFragment screenProjectionFragment;

    /**
     * Last nonzero receiver type accepted by onReceiverType; onSaveInstanceState saves it and
     * onActivityCreated replays it on restore.
     */
    private int receiverType;

    private Animator animator;

    /**
     * Last media choice returned by AVListActivity, sent back on the next launch so the list
     * reopens in the same mode.
     */
    private boolean isVideo = true;

    private int videoPattern = AVListActivity.PATTERN_CHART;

    /**
     * Shares the value 2 with REQUEST_CODE_PHOTO_PERMISSION, and the next code shares 3 with
     * REQUEST_CODE_STORAGE_PERMISSION; they do not meet because activity results arrive in
     * onActivityResult and permission results in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_AV = 2;

    private static final int REQUEST_CODE_CONTROLLER = 3;

    /**
     * Visibility requested through setMenuVisible, kept so onCreateView can apply it when the view
     * is built later.
     */
    private int visibility = View.GONE;

    /**
     * Returns true only when the camera is already granted. Otherwise the request runs
     * asynchronously, and startCamera is called later from onRequestPermissionsResult, so callers
     * start nothing on false.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            } else {
                ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT);
            }
            return false;
        }
    }

    /**
     * Asks only for the permissions still missing and returns true when none are. Example: audio
     * granted and video not, so only READ_MEDIA_VIDEO is requested, false is returned, and the
     * caller waits for the permission result.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private boolean requestMediaPermissions(String[] permissions, int requestCode) {
        List<String> requestList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permission) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if (requestList.isEmpty()) {
            return true;
        }
        requestPermissions(requestList.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * The caller's request code is passed through so the result handler knows whether to open the
     * media list, the photos or the documents.
     */
    private boolean checkStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            } else {
                ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
            }
            return false;
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dismissTipDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends one tracking event per known target, matched by simple class name; any other class is
     * not tracked. openFunction calls it before its availability check, so a click is counted even
     * when the function then does not open.
     */
    private void reportFunctionUsage(Class actionClass) {
        String shortName = actionClass.getSimpleName();
        if (shortName.equals(AVListActivity.class.getSimpleName())){
            FridayUtils.trackEvent("client_media_use");
        } else if (shortName.equals(PhotoListActivity.class.getSimpleName())) {
            FridayUtils.trackEvent("client_photo_use");
        } else if (shortName.equals(DocumentListActivity.class.getSimpleName())) {
            FridayUtils.trackEvent("client_document_use");
        } else if (shortName.equals(CameraActivity.class.getSimpleName())) {
            FridayUtils.trackEvent("client_camera_use");
        } else if (shortName.equals(ControllerActivity.class.getSimpleName())) {
            FridayUtils.trackEvent("client_remote_use");
        } else if (shortName.equals(RemoteDesktopActivity.class.getSimpleName())) {
            FridayUtils.trackEvent("client_desktop_sync_use");
        }
    }

    /**
     * Only builds the dialog; showDialog displays it when an entry is clicked while the screen
     * service runs.
     */
    private void showDisconnectDialog() {
        createDisconnectDialog();
    }

    /**
     * The column count from resources goes to FunctionLoader. The field is replaced with the newly
     * loaded list on an io thread. Hiding entries, binding and observer registration then run on
     * the main thread, where views may be changed.
     */
    @SuppressLint("CheckResult")
    private void loadFunctions(int receiverType) {
        Observable.create((ObservableEmitter<List<FunctionInfo>> emitter) -> {
            int columnNum = activity.getResources().getInteger(R.integer.menu_function_num_columns);
            functionInfos.clear();
            functionInfos = FunctionLoader.loadFunctions(activity.getApplication(), receiverType, columnNum);
            emitter.onNext(functionInfos);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(functionInfos -> {
            // Hidden entries are removed before refreshAdapter so the grid never binds them.
            removeDisabledEntrances();
            refreshAdapter();
            registerAdapterObserver();
        });
    }

    /**
     * Creates the adapter once and afterwards only swaps its list; releaseAdapter nulls it, so the
     * first load after a view rebuild creates a fresh one.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new FunctionAdapter(activity, functionInfos);
        } else {
            adapter.setFunctions(functionInfos);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * The positive button stops screen projection and then opens the entry stored in
     * selectedPosition, and the negative button only closes the dialog. A touch outside the dialog
     * does not close it.
     */
    private void createDisconnectDialog() {
        dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(activity.getString(R.string.function_tips))
                .setPositiveButton(activity.getString(R.string.screen_disconnect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        screenProjectionFragment.stopScreenProjection(false);
                        openFunction(selectedPosition);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
    }

    private void findViews() {
        gridView = rootView.findViewById(R.id.screen_projection_function_gridView);
        // Every later use of screenProjectionFragment relies on this lookup having found the child
        // fragment.
        screenProjectionFragment = (ScreenProjectionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_screen_projection);
    }

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    /**
     * Keeps the media type and pattern only on RESULT_OK with data. Otherwise the previous choice
     * stays, which at first is video with PATTERN_CHART.
     */
    private void onVideoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            isVideo = data.getBooleanExtra("key_is_video", true);
            videoPattern = data.getIntExtra("key_video_pattern", AVListActivity.PATTERN_CHART);
        }
    }

    /**
     * Stores the chosen connect pattern in Config, using 1 when the extra is absent;
     * startController sends the current value on the next launch.
     */
    private void onPatternResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Config.getInstance().setConnectPattern(data.getIntExtra("key_pattern", 1));
        }
    }

    private void openController() {
        startController();
    }

    private void onReceiverType(int receiverType) {
        // 协议版本为0直接return
        if (receiverType == 0 || Config.getInstance().getProtocolVersion() == 0) {
            return;
        }
        // The accepted type is remembered so it survives onSaveInstanceState; a type of 0, as
        // saved before any type arrived, never gets here.
        this.receiverType = receiverType;
        loadFunctions(receiverType);
    }

    /**
     * Only when FeatureManager asks for it, the controller and desktop entries are taken out of
     * the list.
     */
    private void removeDisabledEntrances() {
        if (!FeatureManager.getInstance().shouldHideRemoteEntrances()) {
            return;
        }
        removeFunction("controller_entrance");
        removeFunction("desktop_entrance");
    }

    /**
     * Removes the first entry whose id matches and stops; an id that is not present leaves the
     * list unchanged.
     */
    private void removeFunction(String id){
        for (int i = 0; i < functionInfos.size(); i++) {
            if (id.equals(functionInfos.get(i).getId())) {
                functionInfos.remove(i);
                return;
            }
        }
    }

    /**
     * Button styling follows show() because the dialog's buttons only exist once it has been
     * shown.
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.text_devices));
            DialogUtil.applyScale(dialog, Constants.SCALE_FACTOR);
        }
    }

    private void openFunction(int position) {
        Class actionClass = functionInfos.get(position).getActionClass();
        reportFunctionUsage(actionClass);
        // AVListActivity stays reachable when DisplayUtils reports functions unavailable; every
        // other entry stops here.
        if (!AVListActivity.class.equals(actionClass) && DisplayUtils.isFunctionUnavailable(activity)) {
            return;
        }
        // Example: with media playing, opening PhotoListActivity posts the AV exit event first,
        // while opening ControllerActivity does not.
        if (Config.getInstance().isPlaying() && !keepAliveActivities.contains(actionClass)) {
            RxEventBus.getInstance().postSubjectEvent(new ActionEvent("AVLogic.action_av_exit"));
        }
        // Known targets go through their permission or launch helpers; any other class is started
        // with a plain intent.
        if (AVListActivity.class.equals(actionClass)) {
            openAvList();
        } else if (ControllerActivity.class.equals(actionClass)) {
            openController();
        } else if (RemoteDesktopActivity.class.equals(actionClass)) {
            openRemoteDesktop();
        } else if (PhotoListActivity.class.equals(actionClass)) {
            openPhotos();
        } else if (DocumentListActivity.class.equals(actionClass)) {
            openDocuments();
        } else if (CameraActivity.class.equals(actionClass)) {
            openCamera();
        } else {
            startActivity(new Intent(activity, functionInfos.get(position).getActionClass()));
        }
    }

    private void openAvList() {
        // From API 33 media access uses the granular audio and video permissions, and earlier
        // versions check READ_EXTERNAL_STORAGE. Both paths use the audio/video code, so a later
        // grant leads to startAvList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requestMediaPermissions(new String[] {
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO }, REQUEST_CODE_AUDIO_VIDEO_PERMISSION)) {
                startAvList();
            }
        } else {
            if (checkStoragePermission(REQUEST_CODE_AUDIO_VIDEO_PERMISSION)) {
                startAvList();
            }
        }
    }

    /**
     * The availability check applies only when no "AVActivity/server" route is registered. The
     * list's result returns through onActivityResult with REQUEST_CODE_AV.
     */
    private void startAvList() {
        if (!AppInstance.getInstance().hasRoute("AVActivity/server")) {
            if (DisplayUtils.isFunctionUnavailable(activity)) {
                return;
            }
        }
        Intent intent = new Intent(activity, AVListActivity.class);
        intent.putExtra("key_is_video", isVideo);
        intent.putExtra("key_video_pattern", videoPattern);
        startActivityForResult(intent, REQUEST_CODE_AV);
    }

    private void openCamera() {
        if (checkCameraPermission()) {
            startCamera();
        }
    }

    private void startCamera() {
        // On a Chromebook at API 24 or later, the dedicated camera activity is launched with
        // bounds covering the full screen size reported by DisplayUtils.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity() != null && DisplayUtils.isChromebook(getActivity()))) {
            Intent intent = new Intent(activity, CameraActivityChromebook.class);
            startActivity(intent, ActivityOptions.makeBasic().setLaunchBounds(new Rect(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())).toBundle());
        } else {
            startActivity(new Intent(activity, CameraActivity.class));
        }
    }

    /**
     * In multi-window mode the desktop opens in a new task, and on a Chromebook it gets
     * full-screen launch bounds as the camera does.
     */
    private void openRemoteDesktop() {
        boolean isInMutiWindowMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInMutiWindowMode = getActivity().isInMultiWindowMode();
        }
        Logger.log(TAG, "onRemoteClick isInMutiWindowMode: " + isInMutiWindowMode);
        Intent intent = new Intent(activity, RemoteDesktopActivity.class);
        if (isInMutiWindowMode) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DisplayUtils.isChromebook(activity)) {
            startActivity(intent, ActivityOptions.makeBasic().setLaunchBounds(new Rect(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Sends the current connect pattern and mode 1; onPatternResult saves the pattern that the
     * controller returns.
     */
    private void startController() {
        Intent intent = new Intent(activity, ControllerActivity.class);
        intent.putExtra("key_pattern", Config.getInstance().getConnectPattern());
        intent.putExtra("key_mode", 1);
        startActivityForResult(intent, REQUEST_CODE_CONTROLLER);
    }

    private void openDocuments() {
        // Above API 28 documents launch with no storage check; older versions need
        // READ_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            DocumentLauncher.launch();
        } else {
            if (checkStoragePermission(REQUEST_CODE_STORAGE_PERMISSION)) {
                DocumentLauncher.launch();
            }
        }
    }

    private void openPhotos() {
        // Same permission split as the media list, but for images and with the photo request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requestMediaPermissions(new String[] { Manifest.permission.READ_MEDIA_IMAGES },
                    REQUEST_CODE_PHOTO_PERMISSION)) {
                startActivity(new Intent(activity, PhotoListActivity.class));
            }
        } else {
            if (checkStoragePermission(REQUEST_CODE_PHOTO_PERMISSION)) {
                startActivity(new Intent(activity, PhotoListActivity.class));
            }
        }
    }

    private void registerAdapterObserver() {
        adapter.registerObserver();
    }

    /**
     * Nulls the adapter afterwards so refreshAdapter builds a new one for the next view.
     */
    private void releaseAdapter() {
        if (adapter != null) {
            adapter.removeObserver();
        }
        adapter = null;
    }

    /**
     * Requires findViews to have run, because screenProjectionFragment is set only there.
     */
    public boolean isScreenProjectionActive() {
        return screenProjectionFragment.isMirroring();
    }

    /**
     * Closes the dialog, hides the adapter's indicator when there is an adapter, and resets the
     * projection fragment.
     */
    public void disconnect() {
        dismissDialog();
        if (adapter != null) {
            adapter.hideIndicator();
        }
        screenProjectionFragment.resetProjection();
    }

    /**
     * Applied at once when the view exists, and remembered so that onCreateView applies it
     * otherwise.
     */
    public void setMenuVisible(boolean isVisible) {
        if (isVisible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * Receives messages from LogDispatcher, where onActivityCreated registers this fragment, and
     * writes them to Logger.
     */
    @Override
    public void onLog(String tag, String msg) {
        Logger.log(tag, msg);
    }

    /**
     * Cancels any running animator before a new one is inflated. When nextAnim is 0, there is no
     * animation.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (animator != null) {
            animator.cancel();
        }
        animator = nextAnim != 0 ? AnimatorInflater.loadAnimator(getActivity(), nextAnim) : null;
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Top padding equals the status bar height; the cast assumes the host activity is a
        // TranslucentBarActivity.
        rootView = inflater.inflate(R.layout.fragment_function, container, false);
        if (getActivity() != null) {
            rootView.setPaddingRelative(0, ((TranslucentBarActivity)getActivity()).getStatusBarHeight(), 0, 0);
        }
        findViews();
        rootView.setVisibility(visibility);
        Logger.log(TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the list and activity are set before a restored receiver type reaches
        // loadFunctions, which clears the list and reads resources through the activity. The
        // dialog is built last, once the activity is known.
        super.onActivityCreated(savedInstanceState);
        LogDispatcher.register(this);
        functionInfos = new ArrayList<>();
        keepAliveActivities.add(ControllerActivity.class);
        keepAliveActivities.add(AVListActivity.class);
        activity = getActivity();
        if (savedInstanceState != null) {
            onReceiverType(savedInstanceState.getInt(RECEIVER_TYPE_KEY));
        }
        showDisconnectDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes not listed here, including the permission codes, are ignored.
        switch (requestCode) {
            case REQUEST_CODE_CONTROLLER:
                onPatternResult(resultCode, data);
                break;
            case REQUEST_CODE_AV:
                onVideoResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ClickUtil throttles repeated clicks. selectedPosition is recorded before the null check,
        // and a null entry makes the click do nothing. While the screen service runs, the
        // confirmation dialog is shown instead of opening the entry.
        if (!ClickUtil.isClickAllowed()) {
            return;
        }
        selectedPosition = position;
        if (functionInfos.get(position) == null) {
            return;
        }
        if (screenProjectionFragment.isScreenServiceStarted()) {
            showDialog();
        } else {
            openFunction(position);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the log listener and releases the adapter before the base class tears the
        // view down.
        LogDispatcher.unregister(this);
        releaseAdapter();
        removeObserver();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log(TAG, "onRequestPermissionsResult: " + requestCode);
        // Each code resumes the action its open method left waiting. Only the first grant result
        // is examined, so for a two-permission audio and video request, the answer for the first
        // permission in the request decides.
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_VIDEO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAvList();
                } else {
                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_CODE_PHOTO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(activity, PhotoListActivity.class));
                } else {
                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_CODE_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DocumentLauncher.launch();
                } else {
                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // receiverType is 0 when none was accepted, and onReceiverType ignores 0 on restore.
        outState.putInt(RECEIVER_TYPE_KEY, receiverType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is null until the first load, hence the checks here and in onStop.
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        compositeDisposable.add(RxEventBus.observe(ActionEvent2.class,
                new String[]{"BaseVideoStreamLogic.action_server_exit"}).subscribe(actionEvent -> onServerExit(actionEvent)));
        compositeDisposable.add(RxEventBus.observe(ActionRequest.class, new String[]{"ConnectServerLogic.action_get_receiver_type", "ConnectServerLogic.action_exit_desktop_cast"}).
                subscribe(actionRequest -> onReceiverAction(actionRequest)));
    }

    private void onServerExit(ActionEvent2 actionEvent) throws Exception {
        dismissTipDialog();
    }

    private void onReceiverAction(ActionRequest actionRequest) throws Exception {
        switch (actionRequest.getAction()) {
            case "ConnectServerLogic.action_get_receiver_type":
                onReceiverType(actionRequest.getArg1());
                break;
            case "ConnectServerLogic.action_exit_desktop_cast":
                refreshFunctionAdapter();
                break;
        }
    }

    /**
     * Rebinds only when a list has been loaded and still has entries; before the first load there
     * is nothing to show.
     */
    private void refreshFunctionAdapter() {
        Logger.log(TAG, "onRefreshFunctionAdapter");
        if (functionInfos == null || functionInfos.isEmpty()) {
            Logger.log(TAG, "onRefreshFunctionAdapter return");
            return;
        }
        refreshAdapter();
    }
}
