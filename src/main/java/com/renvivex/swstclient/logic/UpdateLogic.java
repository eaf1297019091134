/*
 * Constructing the component starts one check. It makes sure the update client is set up, points
 * it at the configured server, and asks for this package's store entry on the io scheduler. The
 * answer's version is compared with this build's, and the outcome is posted as UpdateAction
 * events; a failed request is only logged and posts nothing.
 */
package com.renvivex.swstclient.logic;

import android.app.Application;
import android.content.Context;

import com.renvivex.libmyousdk.api.ServiceRepository;
import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppBuildConfig;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.UpdateAction;
import com.renvivex.swstclient.module.base.util.VersionUtil;

import core.AppInstance;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the update server, once it is registered, for the app's newest store version. A newer one
 * shows the settings badge and the update dialog; otherwise the badge goes. The server is the
 * system property swstclient.update.url (the update client's own default when unset).
 */
public class UpdateLogic extends BaseComponent {
    private static final String TAG = "UpdateLogic";
    public static final String UPDATE_URL_PROPERTY = "swstclient.update.url";

    public UpdateLogic() {
        // The check starts from the constructor, as registerObserver subscribes to nothing.
        checkUpdate(System.getProperty(UPDATE_URL_PROPERTY, ""));
    }

    @Override
    public void registerObserver() {
    }

    /**
     * The update client takes its server once, before its first request.
     */
    private void checkUpdate(String url) {
        Context context = AppInstance.getInstance().getContext();
        // The update client is built only when it has no context yet, so a later check reuses it;
        // the app context must be the Application for the cast.
        if (AppConfig.getInstance().getContext() == null) {
            new AppConfig.Builder().setApplication((Application) context)
                    .setAppId(context.getPackageName()).build();
        }
        AppConfig.getInstance().setBaseUrl(url);
        mCompositeDisposable.add(ServiceRepository.getInstance().getPlayApp(context.getPackageName())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onPlayApp, e -> Logger.warn(TAG, "update check failed: " + e)));
    }

    private void onPlayApp(PlayAppInfo info) {
        Logger.info(TAG, "store version: " + info.getVersion());
        // Only a store version that compares greater shows the hint and dialog; an equal or older
        // one dismisses the hint.
        if (VersionUtil.compareVersion(info.getVersion(), AppBuildConfig.VERSION_NAME) > 0) {
            post("UpdateLogic.action_show_update_hint", null);
            post("UpdateLogic.action_show_update_dialog", info);
        } else {
            post("UpdateLogic.action_dismiss_update_hint", null);
        }
    }

    private static void post(String action, PlayAppInfo info) {
        UpdateAction<PlayAppInfo> updateAction = new UpdateAction<>(action);
        updateAction.setObj(info);
        RxEventBus.getInstance().postSubjectEvent(updateAction);
    }
}
