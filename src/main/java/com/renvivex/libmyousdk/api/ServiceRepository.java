/*
 * Routes OTA update queries, state confirmation and key/value save calls either to OtaV2Repository
 * or to a Retrofit ApiService, checking AppConfig's OTA V2 flag on every call rather than once.
 * The singleton builds its ApiService in the constructor from buildBaseUrl(), so AppConfig must
 * already be built with a context before the first getInstance(), because RetrofitClient reads
 * that context for its cache directory. Base URL changes made after that first call have no effect
 * on this instance. The non-V2 confirm and save calls all pass the raw ResponseInfo through one
 * shared transformer that turns it into a success Boolean.
 */
package com.renvivex.libmyousdk.api;

import android.text.TextUtils;

import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.model.ResponseInfo;
import com.renvivex.libmyousdk.net.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 接口访问仓库
 */
public class ServiceRepository {

    private static volatile ServiceRepository instance;
    private ApiService service;
    /**
     * Maps each ResponseInfo to true only when it is non-null and its code is 0, so code 0 gives
     * true while code 1, or a null body, gives false.
     */
    private ObservableTransformer<ResponseInfo, Boolean> codeSuccessTransformer = new ObservableTransformer<ResponseInfo, Boolean>() {
        @Override
        public ObservableSource<Boolean> apply(Observable<ResponseInfo> upstream) {
            return upstream.map(new Function<ResponseInfo, Boolean>() {
                @Override
                public Boolean apply(ResponseInfo responseInfo) {
                    return responseInfo != null && responseInfo.getCode() == 0;
                }
            });
        }
    };

    /**
     * The service is resolved here once, so the base URL chosen at this moment is the one every
     * non-V2 call uses.
     */
    private ServiceRepository() {
        initService();
    }

    /**
     * Double-checked locking; the volatile field makes sure a second thread never sees a
     * half-built repository.
     */
    public static ServiceRepository getInstance() {
        if (instance == null) {
            synchronized (ServiceRepository.class) {
                if (instance == null) {
                    instance = new ServiceRepository();
                }
            }
        }
        return instance;
    }

    private void initService() {
        if (service == null) {
            service = RetrofitClient.getInstance().getService(buildBaseUrl()).create(ApiService.class);
        }
    }

    /**
     * Release mode wins over everything; otherwise the configured base URL is used, with the fixed
     * default host taking its place when that URL is null or empty, so releaseMode false with
     * baseUrl "" yields the default host.
     */
    static String buildBaseUrl() {
        String url = TextUtils.isEmpty(AppConfig.getInstance().getBaseUrl())
                ? "https://ota.example/"
                : AppConfig.getInstance().getBaseUrl();
        return AppConfig.getInstance().isReleaseMode()
                ? "https://ota-release.example/"
                : url;
    }

    /**
     * Always goes to OtaV2Repository, whatever the V2 flag says.
     */
    public Observable<PlayAppInfo> getPlayApp(String appName) {
        return OtaV2Repository.getInstance().getPlayApp(appName);
    }

    /**
     * On the non-V2 path, a null or empty id selects the endpoint without an id parameter; both
     * endpoints send the type "android_app".
     */
    public Observable<AppUpdateInfo> getAppUpdate(String project, String version, String mac, String id) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().getAppUpdate(project, version, mac, id);
        }
        if (TextUtils.isEmpty(id)) {
            return service.getAppUpdate(project, version, "android_app", mac);
        }
        return service.getAppUpdateWithId(project, version, "android_app", mac, id);
    }

    public Observable<ResourceUpdateInfo> getResourceUpdate(String project, String version, String mac, String id) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().getResourceUpdate(project, version, mac, id);
        }
        // Unlike the app and ROM queries, the id is passed on even when empty, and the type is
        // "in_app_update".
        return service.getResourceUpdate(project, version, "in_app_update", mac, id);
    }

    public Observable<AppUpdateInfo> getRomUpdate(String project, String version,
                                                  String mac, String id,
                                                  String otaId, String otaKey) {
        // otaId and otaKey are only used on the V2 path; the non-V2 endpoints receive the type
        // "android_rom" instead.
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().getRomUpdate(project, version, mac, id, otaId, otaKey);
        }
        if (TextUtils.isEmpty(id)) {
            return service.getRomUpdate(project, version, "android_rom", mac);
        }
        return service.getRomUpdateWithId(project, version, "android_rom", mac, id);
    }

    public Observable<Boolean> confirmState(String mac, String id, String state) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().confirmState(mac, id, state);
        }
        return service.confirmState(mac, id, state).compose(codeSuccessTransformer);
    }

    public Observable<Boolean> saveBoolean(String key, Boolean value) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().saveBoolean(key, value);
        }
        return service.saveBoolean(key, value)
                .compose(codeSuccessTransformer);
    }

    public Observable<Boolean> saveFlag(String key, Boolean value) {
        // On the V2 path a flag is saved through the V2 saveBoolean call, so it shares that call's
        // handling.
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().saveBoolean(key, value);
        }
        return service.saveFlag(key, value).compose(codeSuccessTransformer);
    }

    public Observable<Boolean> saveDouble(String key, Double value) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().saveDouble(key, value);
        }
        return service.saveDouble(key, value).compose(codeSuccessTransformer);
    }

    public Observable<Boolean> saveSwitch(String key, Boolean value) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            return OtaV2Repository.getInstance().saveSwitch(key, value);
        }
        return service.saveSwitch(key, value).compose(codeSuccessTransformer);
    }

    /**
     * Does nothing when OTA V2 is disabled, since the non-V2 service has no matching call.
     */
    public void setSyncEnabled(boolean isEnabled) {
        if (AppConfig.getInstance().isUseOtaV2()) {
            OtaV2Repository.getInstance().setSyncEnabled(isEnabled);
        }
    }
}
