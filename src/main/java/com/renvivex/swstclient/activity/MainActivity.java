/*
 * Runs the app's main screen, which switches between a connect page and a menu page and keeps the
 * top bar in step with whichever is in front. onCreate registers the logic observers, restores or
 * creates both fragments, runs the agreement and permission dialogs, sets up push messages, and
 * starts network and NFC handling. registerObserver subscribes inner receivers to event-bus
 * actions from those logics. onConnected and onDisconnect, called back from the connect fragment,
 * move between the two pages, start or stop the foreground service, and close sockets and helper
 * modules. Both finish and onDestroy route teardown through releaseResources, and the released
 * flag stops a second run.
 */
package com.renvivex.swstclient.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import consumer.ActionConsumer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talretec.messagepushsdk.PushManager;
import com.talretec.messagepushsdk.interceptor.FlavorInterceptor;
import com.talretec.messagepushsdk.interceptor.PlatformInterceptor;
import com.excshare.nfclib.NfcApi;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.ActivityLifeUtil;
import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.ConnectedService;
import com.renvivex.swstclient.NetworkStateChangeReceiver;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.controller.ConnectController;
import com.renvivex.swstclient.fragment.ConnectFragment;
import com.renvivex.swstclient.fragment.MenuFragment;
import com.renvivex.swstclient.logic.HeartbeatLogic;
import com.renvivex.swstclient.logic.PinLogic;
import com.renvivex.swstclient.logic.ServerLogic;
import com.renvivex.swstclient.logic.UpdateLogic;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.helper.AudioHelper;
import com.renvivex.swstclient.module.av.helper.VideoHelper;
import com.renvivex.swstclient.module.av.logic.AVLogic;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.ActionObserver;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ActionMessage;
import com.renvivex.swstclient.module.base.component.action.ActionMessage2;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.action.UpdateAction;
import com.renvivex.swstclient.module.base.model.UsageRecorder;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtil;
import com.renvivex.swstclient.module.base.util.FridayUtils;
import com.renvivex.swstclient.module.base.util.IntentUtil;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.VersionUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;
import com.renvivex.swstclient.module.device.logic.DeviceLogic;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.logic.DocumentLogic;
import com.renvivex.swstclient.module.screen.logic.ScreenLogic;
import com.renvivex.swstclient.module.settings.SettingsPrefs;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;
import com.renvivex.swstclient.util.AppPushManager;
import com.renvivex.swstclient.util.DialogUtil;
import com.renvivex.swstclient.util.FlavorUtil;
import com.renvivex.swstclient.util.PowerSaveManager;
import com.renvivex.swstclient.view.BadgeView;
import com.renvivex.swstclient.view.HotspotGuideView;
import com.renvivex.swstclient.view.granted.GrantedPopup;
import com.renvivex.swstclient.viewmodel.MainViewModel;
import com.renvivex.swstclient.viewmodel.NfcInfo;
import com.thanosfisherman.wifiutils.WifiUtils;
import config.AppConfig;
import core.AppInstance;
import io.reactivex.disposables.Disposable;
import launcher.HomeLauncher;
import com.renvivex.swstclient.module.screen.helper.ScreenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * main activity
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends TranslucentBarActivity implements View.OnClickListener,
        ConnectFragment.OnConnectListener,
        ConnectController.ConnectCallback {
    /**
     * Bundle keys under which onSaveInstanceState stores the two fragment tags, so that
     * initFragments can find the same fragment instances after the activity is recreated.
     */
    private static String CONNECT_FRAGMENT_TAG_KEY = "connect_fragment";
    private static String MENU_FRAGMENT_TAG_KEY = "menu_fragment";
    /**
     * How long onConnected waits before the menu replaces the connect page when the caller asks
     * for a delayed show.
     */
    private static final long SHOW_MENU_DELAY_MILLIS = 500;
    /**
     * The what codes that uiHandler switches on. onDisconnectAction also uses MSG_SHOW_MENU to
     * cancel a menu show that is still pending.
     */
    private static final int MSG_SHOW_MENU = 0x123;
    private static final int MSG_SET_PIN_CODE = 0x134;
    /**
     * Wait between taking a pin code from a QR scan and handing it to the connect fragment.
     */
    private static final int PIN_CODE_DELAY_MILLIS = 200;
    /**
     * Values stored as the connect control image's tag. onKeyDown reads the tag to decide whether
     * Back shows the menu or sends the task to the background.
     */
    private static final String TAG_HIDE = "hide";
    private static final String TAG_SHOW = "show";
    /**
     * Request codes passed to the permission requests and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int REQUEST_STORAGE_PERMISSION = 3;
    /**
     * Marker searched for in scanned QR text. The pin code is everything after the last occurrence
     * of this marker.
     */
    private static String PIN_CODE_PREFIX = "?pinCode=";
    /**
     * Static, so a pending device-check hint survives activity recreation within the process.
     * onResume shows it again until clearPendingHint resets it.
     */
    private static boolean hasPendingHint = false;

    /**
     * Fragment tags, refreshed in restoreFragments once the fragments are shown and written out in
     * onSaveInstanceState.
     */
    private String connectFragmentTag;
    private String menuFragmentTag;
    private FragmentManager fragmentManager;

    private ConnectFragment connectFragment;
    private MenuFragment menuFragment;

    private ImageView connectControlImage;
    private BadgeView settingsBadgeView;
    private TextView titleTextView;
    private BadgeView deviceBadgeView;
    private ImageView topBarRightImage;
    private CommonDialog hotspotGuideDialog;
    private View topBarView;
    private PushManager pushManager;
    private FlavorInterceptor flavorInterceptor;
    /**
     * Receives Wi-Fi network state broadcasts. It is registered in onCreate and unregistered in
     * onDestroy only for the instance that did not close itself as a duplicate.
     */
    private final NetworkStateChangeReceiver networkReceiver = new NetworkStateChangeReceiver();

    /**
     * True while the connect page is in front. updateTopBarTheme picks the light or dark top bar
     * from it, and onConnectStateChanged uses it to gate the QR icon.
     */
    private boolean isConnectFragmentShown = false;

    /**
     * Cleared when onCreate finds this instance is a duplicate and finishes it at once, so its
     * teardown leaves the shared sockets, logics and cast state alone.
     */
    private boolean shouldDisconnectOnFinish = true;
    /**
     * Set by releaseResources after a full teardown, so the later call from finish or onDestroy
     * returns early.
     */
    private boolean released = false;
    /**
     * 在屏幕共享时保持CPU运行
     */
    private PowerManager.WakeLock screenShareWakeLock;

    /**
     * 标注是否已经展示过Location模式弹窗
     */
    private boolean locationDialogShown = false;

    /**
     * Built in onCreate directly through the factory's create call, so each activity instance gets
     * a new view model rather than one kept in a ViewModelStore.
     */
    private MainViewModel viewModel = null;

    /**
     * A document intent held back until storage permission is granted. onRequestPermissionsResult
     * starts it once the grant arrives.
     */
    private Intent pendingDocIntent = null;

    /**
     * SSID that the current hotspotGuideDialog was built for. A guide for a different SSID
     * rebuilds the dialog.
     */
    private String hotspotSsid = "";

    /**
     * Bound to the main looper, so the delayed menu show and the pin code delivery both run on the
     * UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MENU:
                    // The control image is made visible only at the moment the menu is actually
                    // shown.
                    connectControlImage.setVisibility(View.VISIBLE);
                    showMenu();
                    break;
                case MSG_SET_PIN_CODE:
                    // msg.obj is the pin code string taken from a QR scan in onActivityResult.
                    connectFragment.setPinCode((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Logic observers keyed by class name. A key in the map means that logic is live, so a second
     * registration keeps the first instance.
     */
    private HashMap<String, ActionObserver> logicInstances = new HashMap<>();
    private GrantedPopup locationPopup;

    private void registerLogics() {
        registerLogic(ScreenLogic.class);
        registerLogic(DocumentLogic.class);
        registerLogic(DeviceLogic.class);
        registerLogic(ServerLogic.class);
        registerLogic(PinLogic.class);
        registerLogic(HeartbeatLogic.class);
        registerLogic(UpdateLogic.class);
    }

    private void unregisterLogics() {
        unregisterLogic(DocumentLogic.class);
        unregisterLogic(ScreenLogic.class);
        unregisterLogic(DeviceLogic.class);
        unregisterLogic(ServerLogic.class);
        unregisterLogic(PinLogic.class);
        unregisterLogic(HeartbeatLogic.class);
        unregisterLogic(UpdateLogic.class);
    }

    public void registerLogic(Class<? extends ActionObserver> instanceClass) {
        String className = instanceClass.getName();
        // An already registered class is skipped, so the existing instance keeps its
        // subscriptions.
        if (logicInstances.containsKey(className)) {
            return;
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor. If that fails, the
            // error is only logged and the logic stays out of the map.
            ActionObserver instance = instanceClass.newInstance();
            logicInstances.put(className, instance);
        } catch (InstantiationException e) {
            Logger.warn(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.warn(TAG, e.getMessage());
        }

    }

    /**
     * Classes that were never registered are ignored.
     */
    public void unregisterLogic(Class<? extends ActionObserver> instanceClass) {
        String className = instanceClass.getName();
        if (logicInstances.containsKey(className)) {
            // removeObserver runs before the entry is dropped, so the logic stops reacting to
            // events as well as leaving the map.
            logicInstances.get(className).removeObserver();
            logicInstances.remove(className);
        }
    }

    /**
     * The action names in this switch match the serverStates list that registerObserver passes to
     * RxEventBus.observe for this receiver.
     */
    private class ServerReceiver implements ActionConsumer<ActionRequest> {
        @Override
        public void accept(ActionRequest action) throws Exception {
            switch (action.getAction()) {
                case "ConnectServerLogic.action_server_grant":
                    // The payload is cast to Boolean and chooses between entering the granted
                    // state and resetting the UI.
                    Boolean isInit = (Boolean) action.getObj();
                    handleServerGrant(isInit);
                    break;
                case "ConnectServerLogic.action_exit_grant":
                    resetUiState();
                    break;
                case "ConnectServerLogic.server_locked_state_toast":
                    // The locked-mode toast appears only while a grant is active.
                    if (AppInstance.getCastManager().isGranted()) {
                        ToastUtil.showShortToastText(MainActivity.this, getString(R.string.lock_mode_locked_hint));
                    }
                    break;
                case "ConnectServerLogic.action_logout":
                    // Calls into finish, which runs releaseResources, so for the main instance a
                    // logout also closes sockets and drops the logics.
                    MainActivity.this.finish();
                    break;
                case "ConnectServerLogic.action_server_response_success":
                    // initPushManager made its first fetch before the flavor was known. Here the
                    // interceptor gets the current flavor and messages are fetched again with it.
                    String flavor = Config.getInstance().getFlavor();
                    Logger.info(TAG, "Response success flavor:" + flavor + " " + MainActivity.this.hashCode());
                    flavorInterceptor.updateFlavor(flavor);
                    pushManager.fetchMessage();
                    break;

            }
        }
    }

    /**
     * On a grant, the cast state is set, the device icon appears and the granted popup is anchored
     * to it. Otherwise the UI goes back to its reset state.
     */
    private void handleServerGrant(boolean isInit) {
        if (isInit) {
            AppInstance.getCastManager().setCastState(2);
            deviceBadgeView.setVisibility(View.VISIBLE);
            showLocationPopup();
        } else {
            resetUiState();
        }
    }

    /**
     * grant 状态或没有grant
     */
    private void resetUiState() {
        // Lock mode decides which cast state the reset falls back to.
        if (AppInstance.getAppManager().getConfig().isLockMode()) {
            AppInstance.getCastManager().setCastState(1);
        } else {
            AppInstance.getCastManager().setCastState(0);
        }

        // The rest of the reset clears the grant cache, hides the device icon, resets the page and
        // websocket state, closes the popup and drops the pending hint, so a later grant starts
        // fresh.
        AppInstance.getGrantCache().clear();
        deviceBadgeView.setVisibility(View.GONE);
        updatePageState(2);
        AppInstance.getWsManager().setState(1);
        // The reference is nulled so that dismissPopupIfNeeded does not act on a popup that is
        // already gone.
        if (locationPopup != null) {
            locationPopup.dismiss();
            locationPopup = null;
        }
        clearPendingHint();
    }

    /**
     * Subscribed to AVLogic.server_error in registerObserver.
     */
    private class AVLogicReceiver implements ActionConsumer<ActionEvent> {
        @Override
        public void accept(ActionEvent action) throws Exception {
            showMediaPlayError();
        }
    }

    /**
     * True between onResume and onStop. The media error dialog is shown only while it is set.
     */
    private boolean resumed;

    private void showMediaPlayError() {
        // While the activity is not in front, the error is dropped and no dialog is built.
        if (resumed) {
            DialogUtil.showErrorDialog(this, R.string.media_play_error, createMediaErrorRetry());
        }
    }

    private Runnable createMediaErrorRetry() {
        return new Runnable() {
            @Override
            public void run() {
                // The dialog's action does not replay anything itself. It posts the AV exit event
                // on the bus.
                RxEventBus.getInstance().postSubjectEvent(new ActionEvent("AVLogic.action_av_exit"));
            }
        };
    }

    private class DeviceLogicReceiver implements ActionConsumer<DeviceAction> {
        @Override
        public void accept(DeviceAction deviceAction) throws Exception {
            // A check request updates the pending device badge. An abnormal state disconnects the
            // menu and toasts the text carried in arg2.
            switch (deviceAction.getAction()) {
                case "DeviceLogic.action_check_request": {
                    onDeviceCheckRequest(deviceAction.getObj());
                }
                break;
                case "DeviceLogic.action_state_abnormal": {
                    // menuFragment can be null when it could not be found while restoring saved
                    // state.
                    if (menuFragment != null) {
                        menuFragment.disconnect();
                    }
                    ToastUtil.showShortToastText(MainActivity.this, deviceAction.getArg2());
                }
                break;
            }
        }
    }

    private class UpdateLogicReceiver implements ActionConsumer<UpdateAction> {

        @Override
        public void accept(UpdateAction updateAction) throws Exception {
            String action = updateAction.getAction();
            if ("UpdateLogic.action_show_update_hint".equals(action)) {
                settingsBadgeView.showBadge();
            } else if ("UpdateLogic.action_dismiss_update_hint".equals(action)) {
                settingsBadgeView.hideBadge();
            } else if ("UpdateLogic.action_show_update_dialog".equals(action)) {
                // The positive button opens the app store and records that the user chose to
                // update.
                DialogUtil.showUpdateDialog((PlayAppInfo) updateAction.getObj(), MainActivity.this, v -> {
                    Logger.info("Fun-Update", "click update dialog positive button, navigate to play store");
                    VersionUtil.openAppStore(MainActivity.this);
                    FridayUtils.trackEventWithValue("client_version_update", "popup_selection", "UPDATE");
                });
            } else {
                // Reached only if an action outside the upActions list set in registerObserver is
                // delivered.
                Logger.warn(TAG, "unhandled action: " + action);
            }
        }

    }

    private void onDeviceCheckRequest(Object obj) {
        // The payload is unboxed as a boolean. False shows the device badge and sets the static
        // flag so onResume keeps showing it. True clears both.
        boolean isGranted = (boolean) obj;
        if (!isGranted) {
            deviceBadgeView.showBadge();
            hasPendingHint = true;
        } else {
            clearPendingHint();
        }
    }

    private class MoveTaskToBackReceiver implements ActionConsumer<ActionMessage> {
        @Override
        public void accept(ActionMessage action) throws Exception {
            // Moves the whole task to the background without finishing the activity, so none of
            // the teardown in finish runs.
            moveTaskToBack(false);
        }
    }

    private void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held, which a reference-counted
        // WakeLock rejects with an exception.
        if (screenShareWakeLock != null && screenShareWakeLock.isHeld()) {
            screenShareWakeLock.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // A second copy launched on top of an existing task, and not from quick share, closes
        // itself at once. Clearing shouldDisconnectOnFinish makes its teardown leave the running
        // instance's connection alone.
        if (!isTaskRoot() && !isFromQuickShare()) {
            Logger.info(TAG, "isn`t task root");
            shouldDisconnectOnFinish = false;
            finish();
            return;
        }
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(MainViewModel.class);
        NfcApi.getScreenNfc().makeActivityEnableForeground(this);
        AppInstance.getAppManager().setMainActivityAlive(true);
        setContentView(R.layout.activity_main);
        registerLogics();
        viewModel.registerNetworkMonitor();
        initViews();
        // Must follow initViews, because initFragments changes connectControlImage and
        // topBarRightImage.
        restoreFragmentState(savedInstanceState);
        // A partial wake lock keeps only the CPU running. It is acquired in onStop while connected
        // and released in onStart, on disconnect and during teardown.
        screenShareWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":ScreenShareWakeLock");
        released = false;
        SettingsPrefs.init();
        // Domestic builds go through the agreement checks first and then the location dialogs.
        // Other builds start from checkLocationSettings.
        if (FlavorUtil.isDomesticFlavor()) {
            checkAndRequestPermissions();
        } else {
            checkLocationSettings();
        }
        initPushManager();
        // Wi-Fi coming back starts the search for receivers again.
        networkReceiver.setOnNetworkStateChangeListener(connected -> {
            if (connected) {
                connectFragment.restartSearch();
            }
        });
        // Unregistered in onDestroy under the same shouldDisconnectOnFinish check, which matches
        // the early return above that skips this registration.
        registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        AppInstance.getProjectionManager().setEnabled(true);
        Logger.info(TAG, "Init correct width and height:" + DisplayUtils.getScreenWidth() + " - "
                + DisplayUtils.getScreenHeight());
        // Quick share and NFC data from the launching intent are handled once setup is done. Later
        // NFC intents arrive through onNewIntent.
        handleQuickShareIntent(getIntent());
        handleNfcIntent(getIntent());
    }

    private void restoreFragmentState(Bundle savedInstanceState) {
        initFragments(savedInstanceState);
    }

    private void checkAndRequestPermissions() {
        // In each agreement dialog, the click listener finishes the activity and the dismiss
        // listener carries on with the permission steps.
        if (!SettingsPrefs.isAgreementAccepted()) {
            SettingsPrefs.showAgreementDialog(this, (d, w) -> {
                finish();
            }, dialog -> handlePermissionState());
        } else if (SettingsPrefs.isAgreementUpdated()) {
            SettingsPrefs.showAgreementUpdateDialog(this, (d, w) -> {
                finish();
            }, dialog -> checkLocationPermissionDialog());
        } else {
            checkLocationPermissionDialog();
        }
    }

    private void handleQuickShareIntent(Intent intent) {
        // The listener is attached only once per view model. reset then clears earlier quick-share
        // state before this intent is handled along with the current connection flag.
        if (viewModel.getDocListener() == null) {
            viewModel.setDocListener(this::onDocDataChanged);
        }
        viewModel.reset();
        viewModel.handleQuickShare(this, intent, Config.getInstance().isConnected());
    }

    private void initPushManager() {
        String baseUrl = AppInstance.getAppManager().getConfig().getPushBaseUrl();
        pushManager = new AppPushManager(this, baseUrl);
        // Created without a flavor. ServerReceiver fills it in after the server responds and
        // fetches again.
        flavorInterceptor = new FlavorInterceptor("");
        pushManager.addInterceptor(new PlatformInterceptor("android"));
        pushManager.addInterceptor(flavorInterceptor);
        pushManager.fetchMessage();
    }

    /**
     * 文档数据改变时
     *
     * @param intent 携带数据变化的Intent
     */
    private Unit onDocDataChanged(Intent intent) {
        Logger.info(TAG, "doc data change");
        // With permission, the intent starts now and the parked one is cleared. Without it, the
        // intent is parked, checkStoragePermission has already asked for the permission, and
        // onRequestPermissionsResult starts the intent later.
        if (checkStoragePermission(REQUEST_STORAGE_PERMISSION)) {
            startActivity(intent);
            pendingDocIntent = null;
        } else {
            pendingDocIntent = intent;
        }
        return null;
    }

    /**
     * Returns true only when read permission is already granted. Otherwise it requests the
     * permission from API 23 on, or shows a toast below that, and returns false.
     */
    private boolean checkStoragePermission(int requestCode) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                ToastUtil.showToastText(this,
                        getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    @Override
    public void onTransitionChanged(boolean transitionEnd) {
        // Only the start of a transition (transitionEnd false) makes the menu visible. The end of
        // the transition changes nothing here.
        if (menuFragment != null && !transitionEnd) {
            menuFragment.setMenuVisible(true);
        }
    }

    private void handleNfcIntent(Intent intent) {
        Logger.info(TAG, "handleNfcTagIfNecessary intent action: " + intent.getAction());
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            // Observes the view model's hotspot guide info, so a tag that carries Wi-Fi details
            // can open the guide dialog through handleNfcInfo.
            viewModel.getShowHotspotConnectGuide().observe(this, this::handleNfcInfo);
            viewModel.handleNfcRead(intent, connectFragment);
        }

    }

    private void handleNfcInfo(NfcInfo nfcInfo) {
        Logger.info(TAG, "nfcInfo: " + nfcInfo);
        // Shows the guide only when the info asks for a dialog and the phone is not yet on that
        // SSID.
        if (nfcInfo.getShowDialog() && !WifiUtils.withContext(this).isWifiConnected(nfcInfo.getSsid())) {
            showHotspotGuide(nfcInfo.getSsid(), nfcInfo.getPassword());
        }
    }

    @Override
    public void onDisconnect() {
        Logger.info(TAG, "onDisconnect");
        if (Config.getInstance().supportsQrScan()) {
            topBarRightImage.setVisibility(View.INVISIBLE);
        }
        // The old connect fragment is removed and replaced by a fresh one with its callbacks
        // attached. onDisconnectAction then calls showConnectFragment, which adds this new
        // instance.
        FragmentUtil.removeFragment(fragmentManager, connectFragment);
        isConnectFragmentShown = false;
        connectFragment = ConnectFragment.newInstance();
        connectFragment.setOnConnectListener(this);
        connectFragment.setConnectCallback(this);
        onDisconnectAction();
        reportConnectionMetrics();
        FridayUtils.onDisconnected();
    }

    public MenuFragment getMenu() {
        return menuFragment;
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }

    /**
     * Cancel only closes the dialog.
     */
    private static void onHotspotCancel(DialogInterface dialog, int which) {
        // nothing to do
    }

    private void onOpenWifiSettings(DialogInterface dialog, int which) {
        Logger.info(TAG, "go settings open");
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets the system Wi-Fi settings open in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtil.safeStartActivity(this, intent);
    }

    private void initFragments(Bundle savedInstanceState) {
        // 初始化Fragment
        fragmentManager = getSupportFragmentManager();
        // On recreation, the fragment manager already holds both fragments, so they are found by
        // their saved tags. Their listeners are attached again because setter-held fields are lost
        // when fragments are re-instantiated.
        if (savedInstanceState != null) {
            connectFragmentTag = savedInstanceState.getString(CONNECT_FRAGMENT_TAG_KEY);
            menuFragmentTag = savedInstanceState.getString(MENU_FRAGMENT_TAG_KEY);
            Fragment foundFragment = fragmentManager.findFragmentByTag(connectFragmentTag);
            if (foundFragment instanceof ConnectFragment) {
                connectFragment = (ConnectFragment) foundFragment;
                connectFragment.setOnConnectListener(this);
                connectFragment.setConnectCallback(this);
            } else {
                Logger.warn(TAG, "cannot find connectFragment on savedInstanceState: " + connectFragmentTag);
            }
            foundFragment = fragmentManager.findFragmentByTag(menuFragmentTag);
            if (foundFragment instanceof MenuFragment) {
                menuFragment = (MenuFragment) foundFragment;
            } else {
                Logger.warn(TAG, "cannot find menuFragment on savedInstanceState: " + menuFragmentTag);
            }
        } else {
            // Fresh start: new fragments, the connection flag cleared, and any sockets left from
            // an earlier run closed.
            connectFragment = ConnectFragment.newInstance();
            connectFragment.setOnConnectListener(this);
            connectFragment.setConnectCallback(this);
            Config.getInstance().setConnected(false);
            Logger.info(TAG, "ConnectFragment newInstance");
            // 从桌面进入APP，清空已有的Socket连接
            releaseSockets();
            menuFragment = MenuFragment.newInstance();
        }

        // Shows both fragments, marks the connect page as in front, and records the fragment tags.
        // The branch below then hides whichever page should not be visible.
        restoreFragments();

        // Restoring while still connected puts the menu in front and hides the connect page. In
        // every other case the menu is hidden and the connect page stays.
        if (savedInstanceState != null && Config.getInstance().isConnected()) {
            connectControlImage.setVisibility(View.VISIBLE);
            setControlTagShow();
            FragmentUtil.hideFragment(fragmentManager, connectFragment);
            isConnectFragmentShown = false;
            updateTopBarTheme();
            if (Config.getInstance().supportsQrScan()) {
                topBarRightImage.setVisibility(View.INVISIBLE);
            }
            menuFragment.setMenuVisible(true);
        } else {
            FragmentUtil.hideFragment(fragmentManager, menuFragment);
            if (Config.getInstance().supportsQrScan()) {
                topBarRightImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void restoreFragments() {
        FragmentUtil.showFragment(R.id.activity_content, fragmentManager, menuFragment);
        FragmentUtil.showFragment(R.id.activity_content, fragmentManager, connectFragment);
        isConnectFragmentShown = true;
        updateTopBarTheme();
        // Tags are read after the fragments are shown, so onSaveInstanceState stores the tags they
        // were added with.
        if (menuFragment != null) {
            menuFragmentTag = menuFragment.getTag();
        }
        if (connectFragment != null) {
            connectFragmentTag = connectFragment.getTag();
        }
    }

    private void initViews() {
        connectControlImage = findViewById(R.id.connect_control_imageView);
        // Starts as hide. setControlTagShow switches it when the menu comes up.
        connectControlImage.setTag(TAG_HIDE);
        connectControlImage.setOnClickListener(this);

        settingsBadgeView = findViewById(R.id.ic_settings);
        settingsBadgeView.setOnClickListener(this);
        titleTextView = findViewById(R.id.title_textView);
        deviceBadgeView = findViewById(R.id.device_imageView);
        deviceBadgeView.setOnClickListener(this);
        topBarRightImage = findViewById(R.id.ic_top_bar_right);
        // The QR icon is wired only in builds that support scanning, and it is visible only if the
        // device can scan.
        if (Config.getInstance().supportsQrScan()) {
            topBarRightImage.setOnClickListener(this);
            topBarRightImage.setVisibility(DisplayUtils.isScanSupported() ? View.VISIBLE : View.GONE);
        }
    }

    private void onLocationNoticeDismiss(DialogInterface dialog, int which) {
        handleLocationChoice(false);
    }

    /**
     * Records that the notice was answered and what was chosen, so handlePermissionState skips the
     * notice next time and reuses the choice.
     */
    private void handleLocationChoice(boolean turnOn) {
        requestLocationPermissions(turnOn);
        PreferenceUtil.putBoolean("location_notice_show", true);
        PreferenceUtil.putBoolean("location_notice_turn_on", turnOn);
    }

    private void onLocationNoticeTurnOn(DialogInterface dialog, int which) {
        handleLocationChoice(true);
    }

    private void onLocationDialogCheck(DialogInterface dialog) {
        handlePermissionState();
    }

    private void onPermissionDialogCancel(DialogInterface dialog) {
        handlePermissionState();
    }

    private void checkLocationPermissionDialog() {
        // Both dialogs lead back to handlePermissionState when they close.
        if (SettingsPrefs.needsPermissionGuide()) {
            SettingsPrefs.showPermissionGuideDialog(this, this::onLocationDialogCheck);
        } else {
            SettingsPrefs.showPermissionNoticeDialog(this, this::onPermissionDialogCancel);
        }
    }

    private void handlePermissionState() {
        // The notice dialog appears only when location is required, fine location is not granted
        // and the notice was never answered. In every other case the stored choice goes to
        // requestLocationPermissions. Example: location is required and not granted, and the
        // notice was earlier answered No, so the request runs without fine location.
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean isLocationNoticeShow = PreferenceUtil.getBoolean("location_notice_show");
        Logger.info(TAG, "handlePermission granted:" + isPermissionGranted + " isNoticeShow:" + isLocationNoticeShow);
        if (!DisplayUtils.isLocationRequired() || isPermissionGranted || isLocationNoticeShow) {
            boolean isLocationNoticeTurnOn = PreferenceUtil.getBoolean("location_notice_turn_on");
            requestLocationPermissions(isLocationNoticeTurnOn);
        } else {
            showLocationNotice();
        }
    }

    private void showLocationNotice() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.location_notice_title)
                .setContentLayout(R.layout.location_notice_layout)
                .setCancelable(false)
                .setNegativeButton(R.string.location_notice_no, this::onLocationNoticeDismiss)
                .setPositiveButtonWithColor(getString(R.string.common_turn_on),
                        getResources().getColor(R.color.text_color_main),
                        this::onLocationNoticeTurnOn)
                .create()
                .show();
    }

    private void requestLocationPermissions(boolean turnOnLocation) {
        Logger.info(TAG, "checkLocationPermission " + turnOnLocation);
        List<String> permissionList = new ArrayList<>();
        // Fine location is requested only when required and chosen, write storage only below
        // Android 10, and nearby Wi-Fi devices from Android 13 on.
        if (DisplayUtils.isLocationRequired() && turnOnLocation) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        }
        // Only permissions still missing are requested. Example: on Android 13 with location
        // declined, the list is just NEARBY_WIFI_DEVICES, and if that is already granted no
        // request or callback happens.
        List<String> unGranted = new ArrayList<>();
        for (String permission : permissionList) {
            boolean granted = ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                unGranted.add(permission);
            }
        }
        if (!unGranted.isEmpty()) {
            String[] permissions = unGranted.toArray(new String[0]);
            Logger.info(TAG, "checkLocationPermission unGranted:" + Arrays.toString(permissions));
            ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSION);
        }
    }

    private void onLocationDialogDismiss(DialogInterface dialog) {
        handlePermissionState();
    }

    private void onLocationSettingsDismiss(DialogInterface dialog) {
        handlePermissionState();
    }

    private void checkLocationSettings() {
        // An accepted agreement goes straight to the permission notice. Otherwise the agreement
        // dialog comes first and its dismissal runs handlePermissionState.
        if (SettingsPrefs.isAgreementAccepted()) {
            SettingsPrefs.showPermissionNoticeDialog(this, this::onLocationSettingsDismiss);
        } else {
            SettingsPrefs.showAgreementDialog(this, (d, w) -> finish(), this::onLocationDialogDismiss);
        }
    }

    private void onColorAnimationUpdate(ValueAnimator animator) {
        // One animated colour is applied to the title and every top-bar icon, so they all fade
        // together.
        int color = (int) animator.getAnimatedValue();
        titleTextView.setTextColor(color);
        settingsBadgeView.setIconColorFilter(color);
        deviceBadgeView.setIconColorFilter(color);
        connectControlImage.setColorFilter(color);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Camera and storage requests each ask for one permission, so the first result
                // holds the answer.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The scan that checkCameraPermission could not start goes ahead once the
                    // camera grant arrives.
                    QRCodeScannerActivity.startFromActivity(this, QRCodeScannerActivity.REQUEST_SCAN);
                } else {
                    ToastUtil.showToastText(this, getResources().getString(R.string.camera_permission_tips),
                            Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starts the document intent that onDocDataChanged parked while the permission
                    // was missing.
                    if (pendingDocIntent != null) {
                        startActivity(pendingDocIntent);
                    }
                } else {
                    ToastUtil.showToastText(this, getResources().getString(R.string.storage_permission_tips),
                            Toast.LENGTH_SHORT);
                }
                break;
            case REQUEST_LOCATION_PERMISSION:
                // The outcome is only logged. Nothing else in this activity waits on it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.info(TAG, "PERMISSION_GRANTED");
                } else {
                    Logger.info(TAG, "NOT PERMISSION_GRANTED");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectStateChanged(boolean connected) {
        if (Config.getInstance().supportsQrScan()) {
            // The QR icon is shown only when the callback reports true, the connect page is in
            // front, and no session is marked connected yet.
            topBarRightImage.setVisibility(connected && isConnectFragmentShown
                    && !Config.getInstance().isConnected() ? View.VISIBLE : View.GONE);
        }
    }

    private void showHotspotGuide(String ssid, String password) {
        // A guide that is already on screen is left as it is.
        if (hotspotGuideDialog != null && hotspotGuideDialog.isShowing()) {
            return;
        }
        // The dialog is built only the first time or for a new SSID, and the same SSID reuses it.
        // Building it also clears the view model's showDialog flag.
        if (hotspotGuideDialog == null || !TextUtils.equals(hotspotSsid, ssid)) {
            HotspotGuideView hotspotGuideView = new HotspotGuideView(this);
            hotspotGuideDialog = new CommonDialog.Builder(this)
                    .setContentView(hotspotGuideView.setHotspotInfo(ssid, password))
                    .setNegativeButton(R.string.cancel, MainActivity::onHotspotCancel)
                    .setPositiveButton(R.string.go_settings_open, this::onOpenWifiSettings)
                    .create();
            hotspotSsid = ssid;
            NfcInfo oldInfo = viewModel.getShowHotspotConnectGuide().getValue();
            oldInfo.setShowDialog(false);
        }
        hotspotGuideDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_control_imageView:
                onConnectControlClick();
                break;
            case R.id.ic_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                // Passes whether the update badge is showing, so the settings screen can show the
                // matching hint.
                intent.putExtra("key_show_hint", settingsBadgeView.isBadgeShown());
                startActivity(intent);
                FridayUtils.trackEvent("client_settings_use");
                break;
            case R.id.ic_top_bar_right:
                // When camera permission is missing, the scanner is started from
                // onRequestPermissionsResult instead.
                if (checkCameraPermission()) {
                    QRCodeScannerActivity.startFromActivity(MainActivity.this, QRCodeScannerActivity.REQUEST_SCAN);
                }
                break;
            case R.id.device_imageView:
                HomeLauncher.openDeviceList();
                FridayUtils.trackEvent("client_enter_device_list");
                break;
            default:
                break;
        }
    }

    private void setControlTagShow() {
        connectControlImage.setTag(TAG_SHOW);
        connectControlImage.setContentDescription(TAG_SHOW);
    }

    private void onConnectControlClick() {
        connectFragment.onControlClick();
    }

    /**
     * ConnectFragment与menuFragment转场调用
     *
     * @param connectShown 是否显示了ConnectFragment
     */
    @Override
    public void onConnectFragmentTransition(boolean connectShown) {
        // When the connect page comes in, the menu is hidden and the tag goes back to hide. That
        // way, pressing Back while connected shows the menu again.
        if (menuFragment != null && connectShown) {
            menuFragment.setMenuVisible(false);
            connectControlImage.setTag(TAG_HIDE);
        }
        if (connectFragment != null && connectShown) {
            connectFragment.onTransitionEnter();
        }
    }

    private void showMenu() {
        if (Config.getInstance().supportsQrScan()) {
            topBarRightImage.setVisibility(View.INVISIBLE);
        }

        // Hides the connect page with an animation, slides the menu in, and then flips the tag to
        // show, so the next Back sends the task away.
        FragmentUtil.hideFragmentAnimated(fragmentManager, connectFragment);
        isConnectFragmentShown = false;
        updateTopBarTheme();
        FragmentUtil.showFragmentWithAnimation(R.id.activity_content, fragmentManager, menuFragment,
                R.animator.framgment_show, R.animator.framgment_hide);
        setControlTagShow();
    }

    private void updateTopBarTheme() {
        Logger.info(TAG, "onConnectFragmentChange:" + isConnectFragmentShown);
        // The connect page uses light icons with a fade to white. The menu page uses dark icons
        // with a fade to the main text colour.
        if (isConnectFragmentShown) {
            settingsBadgeView.setIconDrawable(getResources().getDrawable(R.drawable.settings_icon));
            deviceBadgeView.setIconDrawable(getResources().getDrawable(R.drawable.icon_device));
            animateTextColors(R.color.main_text_color, R.color.white, null);
        } else {
            settingsBadgeView.setIconDrawable(getResources().getDrawable(R.drawable.settings_icon_black));
            deviceBadgeView.setIconDrawable(getResources().getDrawable(R.drawable.icon_device_black));
            animateTextColors(R.color.white, R.color.main_text_color, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Icon tints are cleared when the fade ends, so the black drawables show their
                    // own colours instead of the animated one.
                    settingsBadgeView.setIconColorFilter(0x00000000);
                    deviceBadgeView.setIconColorFilter(0x00000000);
                    connectControlImage.setColorFilter(0x00000000);
                }
            });
        }
    }

    private void animateTextColors(int startColorRes, int endColorRes,
                                   AnimatorListenerAdapter listener) {
        // Skips the animation, and its end listener, when the title already has the target colour.
        // Two updates for the same page in a row therefore do not flash back to the start colour.
        if (titleTextView.getCurrentTextColor() == getResources().getColor(endColorRes)) {
            Logger.info(TAG, "Already in target color, just return.");
            return;
        }
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(startColorRes),
                getResources().getColor(endColorRes));
        animator.setDuration(getResources().getInteger(R.integer.transition_animation_duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onColorAnimationUpdate);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    public void onConnected(boolean delayShowMenu) {
        Logger.info(TAG, "onConnected delayShowMenu = " + delayShowMenu);
        // Only the first onConnected of a session sets the flag, schedules the menu and starts the
        // timer. A repeat call only logs, but the service, power-save and view model steps below
        // run either way.
        if (!Config.getInstance().isConnected()) {
            Config.getInstance().setConnected(true);
            if (delayShowMenu) {
                // A delayed show can still be cancelled by onDisconnectAction before it fires.
                uiHandler.sendEmptyMessageDelayed(MSG_SHOW_MENU, SHOW_MENU_DELAY_MILLIS);
            } else {
                uiHandler.sendEmptyMessage(MSG_SHOW_MENU);
            }
            // elapsedRealtime keeps counting through sleep and wall-clock changes, so the duration
            // reported in reportConnectionMetrics matches real connected time.
            connectStartTime = SystemClock.elapsedRealtime();
        } else {
            Logger.warn(TAG, "has already connected");
        }

        ContextCompat.startForegroundService(this, new Intent(this, ConnectedService.class));
        PowerSaveManager.startPowerSaveIntent(this);
        viewModel.connectedToServer();
        // The launching intent's quick share is run again now that the session is up.
        viewModel.handleQuickShare(this, getIntent(), true);
    }

    private long connectStartTime;

    /**
     * Shared by onDisconnect and onServerDisconnected. It stops the service, cancels a pending
     * menu show, clears the flag, returns to the connect page, closes sockets and modules, drops
     * the wake lock, and resets the UI and view model.
     */
    private void onDisconnectAction() {
        Logger.info(TAG, "onDisconnectAction==");
        stopService(new Intent(this, ConnectedService.class));
        uiHandler.removeMessages(MSG_SHOW_MENU);
        Config.getInstance().setConnected(false);
        resetConnection();
        releaseWakeLock();
        resetUiState();
        viewModel.disconnectFromServer();
    }

    private void reportConnectionMetrics() {
        FridayUtils.endTimer("client_push_screen_running_time");
        UsageRecorder.getInstance().record("client_first_use_function");
        // A zero start time means no session was timed or it has already been reported, so each
        // session's duration is sent once.
        if (connectStartTime != 0) {
            FridayUtils.trackDuration("client_connect_connecting_time", connectStartTime);
            connectStartTime = 0;
        }
    }

    private void resetConnection() {
        Logger.info(TAG, "reset");
        showConnectFragment();
        // 释放socket
        releaseSockets();
        // 释放各个模块
        releaseModules();
    }

    /**
     * Closes every client held by the shared socket manager, and detaches the AV logic kept in
     * AVActivity's static field, so the next connection starts with nothing left over.
     */
    private void releaseSockets() {
        Logger.info(TAG, "releaseSocket");
        AppInstance.getMediaManager().release();
        AppInstance.getSocketManager().getCommandClient().close();
        AppInstance.getSocketManager().getConnectClient().disconnect();
        AppInstance.getSocketManager().getVideoClient().disconnect();
        AppInstance.getSocketManager().getAudioClient().disconnect();
        AppInstance.getSocketManager().getFileClient().disconnect();
        AppInstance.getSocketManager().getDiscoveryClient().close();
        AVLogic avLogic = AVActivity.avLogic;
        if (avLogic != null) {
            avLogic.removeObserver();
            // Clearing the static field after removeObserver keeps a later call from removing the
            // same observer again.
            AVActivity.avLogic = null;
        }
    }

    private void releaseModules() {
        VideoHelper.getInstance().release();
        AudioHelper.getInstance().release();
        ScreenHelper.getInstance().release();
        DocumentHelper.getInstance().release();
    }

    private void showConnectFragment() {
        connectControlImage.setVisibility(View.GONE);
        if (Config.getInstance().supportsQrScan()) {
            topBarRightImage.setVisibility(View.VISIBLE);
        }
        // The menu is disconnected before the connect page returns, and then it is marked
        // invisible.
        menuFragment.disconnect();
        FragmentUtil.showFragment(R.id.activity_content, fragmentManager, connectFragment);
        isConnectFragmentShown = true;
        updateTopBarTheme();
        connectFragment.setConnectVisible(true);
        menuFragment.setMenuVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are checked only for NFC. Quick share data reaches a running instance
        // through the quick_intent bus action.
        handleNfcIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back in view, so the CPU lock taken in onStop is no longer needed.
        releaseWakeLock();
        checkLocationModeDialog();
    }

    private void checkLocationModeDialog() {
        // The location-mode prompt appears at most once per activity instance, and only when
        // location is required but switched off.
        if (DisplayUtils.isLocationRequired() && !locationDialogShown) {
            boolean enable = DisplayUtils.isLocationEnabled();
            Logger.info(TAG, "checkLocationModeDialog:" + enable);
            if (!enable) {
                new CommonDialog.Builder(this)
                        .setTitle(R.string.location_mode_title)
                        .setMessage(R.string.location_mode_msg)
                        .setCancelable(true)
                        .setNegativeButton(R.string.cancel, MainActivity::onLocationCancel)
                        .setPositiveButton(R.string.go_settings_open, this::onOpenLocationSettings)
                        .create()
                        .show();
                locationDialogShown = true;
            }
        } else {
            Logger.info(TAG, "Already show location mode dialog.");
        }
    }

    private void onOpenLocationSettings(DialogInterface dialog, int which) {
        DisplayUtils.openLocationSettings(this);
    }

    private static void onLocationCancel(DialogInterface dialog, int which) {
        // nothing to do
    }

    @Override
    public void onServerDisconnected(final String msg) {
        Logger.info(TAG, "onServerDisconnect");
        // runOnUiThread moves the UI reset to the main thread whatever thread calls this, while
        // reportConnectionMetrics runs right away on the calling thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onDisconnectAction();
                connectFragment.resetConnectState();
                connectFragment.showDisconnectReason(msg);
                // After the state is reset and the reason is shown, the search for receivers
                // starts again.
                connectFragment.restartSearch();
            }
        });
        reportConnectionMetrics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Foreground dispatch is enabled while in front and turned off again in onPause.
        NfcApi.getScreenNfc().makeActivityEnableForeground(this);
        NfcApi.getScreenNfc().enableForegroundDispatch(this);
        FridayUtils.onActivityResume(this);
        // Restores the device icon during a grant and any pending badge recorded in the static
        // flag while the screen was away.
        if (AppInstance.getCastManager().isGranted()) {
            deviceBadgeView.setVisibility(View.VISIBLE);
        }
        if (hasPendingHint) {
            deviceBadgeView.showBadge();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        if (Config.getInstance().isConnected()) {
            // While connected, the wake lock keeps the CPU running in the background, and the
            // granted popup is closed if another screen of this app is on top.
            screenShareWakeLock.acquire();
            dismissPopupIfNeeded();
        }
    }

    private void dismissPopupIfNeeded() {
        // Dismisses only when the app is in the foreground but a different activity is on top.
        if (locationPopup != null && DisplayUtils.isAppInForeground(this)
                && !DisplayUtils.isActivityOnTop(this, MainActivity.class.getName())) {
            locationPopup.dismiss();
        }
    }

    /**
     * 检查相机权限
     */
    private boolean checkCameraPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            } else {
                ToastUtil.showToastText(this,
                        getResources().getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        FridayUtils.onActivityPause(this);
        NfcApi.getScreenNfc().disableForegroundDispatch(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Tags are stored before the super call, so they are in the bundle the framework keeps.
        outState.putString(CONNECT_FRAGMENT_TAG_KEY, connectFragmentTag);
        outState.putString(MENU_FRAGMENT_TAG_KEY, menuFragmentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy:");
        // Released before super.onDestroy, so the fragment manager is normally still usable for
        // removing the fragments.
        releaseResources();
        super.onDestroy();
        // A duplicate that closed itself in onCreate never marked the main screen alive nor
        // registered the network receiver.
        if (shouldDisconnectOnFinish) {
            AppInstance.getAppManager().setMainActivityAlive(false);
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while connected with the menu hidden brings the menu back. Otherwise the task
            // goes to the background instead of finishing. Either way the key is consumed.
            if (connectControlImage.getTag().equals(TAG_HIDE) && Config.getInstance().isConnected()) {
                showMenu();
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the QR scanner is handled.
        if (requestCode == QRCodeScannerActivity.REQUEST_SCAN && resultCode == QRCodeScannerActivity.RESULT_SCANNED) {
            String mPinCode = data.getStringExtra("scanner_result");
            if (TextUtils.isEmpty(mPinCode) || !mPinCode.contains(PIN_CODE_PREFIX)) {
                return;
            }
            // Example: for the text "a?pinCode=123456", the index lands just past the last marker,
            // and substring leaves "123456".
            int indexOfPinCode = mPinCode.lastIndexOf(PIN_CODE_PREFIX) + PIN_CODE_PREFIX.length();
            if (mPinCode.length() < indexOfPinCode) {
                return;
            }
            mPinCode = mPinCode.substring(indexOfPinCode);
            if (TextUtils.isEmpty(mPinCode)) {
                return;
            }
            Logger.info(TAG, "mPinCode = " + mPinCode);
            AppConfig config = AppInstance.getAppManager().getConfig();
            // Six characters mark a short pin and nine a long one. Any other length leaves the
            // config flag unchanged but is still passed on.
            if (mPinCode.length() == 6) {
                config.setLongPinCode(false);
            } else if (mPinCode.length() == 9) {
                config.setLongPinCode(true);
            }
            // Delivered to the connect fragment through uiHandler after the short delay.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SET_PIN_CODE, mPinCode), PIN_CODE_DELAY_MILLIS);
        }
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        // Teardown runs before super.finish, so a logout or a declined agreement drops the
        // connection at once instead of waiting for onDestroy.
        releaseResources();
        super.finish();
    }

    /**
     * Runs from both finish() and onDestroy(), so the released flag makes the teardown happen
     * once. When shouldDisconnectOnFinish is false (a non-root duplicate instance), the sockets,
     * logics, fragments and cast state are left alone.
     */
    private void releaseResources() {
        if (released) {
            Logger.warn(TAG, "Already release, just return!");
            return;
        }
        if (shouldDisconnectOnFinish) {
            Logger.info(TAG, "disconnect on MainActivity finish");
            AppInstance.getWsManager().setState(0);
            releaseSockets();
            // Taken in onStop while connected; a finish before onStart or a disconnect ends it here.
            releaseWakeLock();
            unregisterLogics();
            // Skipped when the manager is missing or already destroyed, since fragment
            // transactions cannot run then.
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                FragmentUtil.removeFragment(fragmentManager, connectFragment);
                FragmentUtil.removeFragment(fragmentManager, menuFragment);
            }
            fragmentManager = null;
            released = true;
            shouldDisconnectOnFinish = true;
            AppInstance.getCastManager().reset();
        }
    }

    /**
     * 注册事件订阅
     */
    @Override
    public void registerObserver() {
        // Each subscription below is added to the inherited compositeDisposable.
        super.registerObserver();
        // Each receiver gets only the action names listed with it, so a new case in a receiver
        // also needs its name added here.
        String[] upActions = new String[]{"UpdateLogic.action_show_update_dialog",
                "UpdateLogic.action_dismiss_update_hint",
                "UpdateLogic.action_show_update_hint"};
        Disposable upDisposable = RxEventBus.observe(UpdateAction.class, upActions)
                .subscribe(new UpdateLogicReceiver());
        compositeDisposable.add(upDisposable);

        String[] devStates = new String[]{"DeviceLogic.action_check_request",
                "DeviceLogic.action_state_abnormal"};
        Disposable devDisposable = RxEventBus.observe(DeviceAction.class, devStates)
                .subscribe(new DeviceLogicReceiver());
        compositeDisposable.add(devDisposable);

        String[] serverStates = new String[]{
                "ConnectServerLogic.action_server_grant",
                "ConnectServerLogic.action_exit_grant",
                "ConnectServerLogic.server_locked_state_toast",
                "ConnectServerLogic.action_logout",
                "ConnectServerLogic.action_server_response_success"};
        Disposable serDisposable = RxEventBus.observe(ActionRequest.class, serverStates)
                .subscribe(new ServerReceiver());
        compositeDisposable.add(serDisposable);

        String[] avStates = new String[]{"AVLogic.server_error"};
        Disposable avDisposable = RxEventBus.observe(ActionEvent.class, avStates)
                .subscribe(new AVLogicReceiver());
        compositeDisposable.add(avDisposable);

        String[] actionMoveBack = new String[]{"ScreenProjectionLogic.action_move_task_back"};
        Disposable actionDisposable = RxEventBus.observe(ActionMessage.class, actionMoveBack)
                .subscribe(new MoveTaskToBackReceiver());
        compositeDisposable.add(actionDisposable);

        String[] actionQuickShare = new String[]{"quick_intent"};
        // Quick share data posted on the bus while this activity runs is handled by
        // handleQuickShareAction.
        Disposable quickShareDisposable = RxEventBus.observe(ActionMessage2.class, actionQuickShare)
                .subscribe(this::handleQuickShareAction);
        compositeDisposable.add(quickShareDisposable);
    }

    private void handleQuickShareAction(ActionMessage2 message) throws Exception {
        Logger.info(TAG, "receive quick share data");
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Brings this task to the front with the home screen behind it before the menu is
        // disconnected and the new shared data is processed.
        activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        if (menuFragment != null) {
            menuFragment.disconnect();
        }
        ActivityLifeUtil.INSTANCE.clearActivityBut();
        viewModel.reset();
        viewModel.handleQuickShare(this, message.intent, Config.getInstance().isConnected());
    }

    private boolean isFromQuickShare() {
        // Set on quick-share launches so that such a launch passes the task-root check in
        // onCreate.
        return getIntent() != null && getIntent().getBooleanExtra("from_quick_share", false);
    }

    private void showLocationPopup() {
        // Anchored to the device icon. The reference is kept so that resetUiState and onStop can
        // dismiss the popup.
        locationPopup = new GrantedPopup(this);
        locationPopup.showAtAnchor(deviceBadgeView);
    }

    private void clearPendingHint() {
        deviceBadgeView.hideBadge();
        // Clearing the static flag stops onResume from bringing the badge back.
        hasPendingHint = false;
    }
}
