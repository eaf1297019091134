/*
 * Wraps the gateway interface in one shared instance and builds a DubboRequestInfo for each remote
 * method, whose name goes into the method header. Lookups return the parsed model. State and
 * setting calls return true only for code 0. The Retrofit service is created once, on the first
 * getInstance, from the base URL that ServiceRepository gives at that moment.
 */
package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.DubboRequestInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.model.ResponseInfo;
import com.renvivex.libmyousdk.net.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The V2 update API: every call posts its arguments to one gateway, the remote method in the
 * "method" header and the app id as "module". ROM lookups go as the device (otaId) and are signed
 * with its otaKey by OtaV2Interceptor. Settings are only sent while sync is enabled.
 */
public class OtaV2Repository {

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile OtaV2Repository instance;
    private final Gateway gateway;
    /**
     * Starts true, so settings are sent until setSyncEnabled(false) is called.
     */
    private volatile boolean syncEnabled = true;

    interface Gateway {
        @POST("v2/gateway")
        Observable<PlayAppInfo> getPlayApp(@Header("method") String method, @Header("module") String module,
                                           @Body DubboRequestInfo body);

        /**
         * The only gateway call with a key header. With a null key the request goes unsigned.
         */
        @POST("v2/gateway")
        Observable<AppUpdateInfo> getUpdate(@Header("method") String method, @Header("module") String module,
                                            @Header(OtaV2Interceptor.HEADER_KEY) String key, @Body DubboRequestInfo body);

        @POST("v2/gateway")
        Observable<ResourceUpdateInfo> getResourceUpdate(@Header("method") String method, @Header("module") String module,
                                                         @Body DubboRequestInfo body);

        @POST("v2/gateway")
        Observable<ResponseInfo> call(@Header("method") String method, @Header("module") String module,
                                      @Body DubboRequestInfo body);
    }

    private OtaV2Repository() {
        gateway = RetrofitClient.getInstance().getService(ServiceRepository.buildBaseUrl()).create(Gateway.class);
    }

    public static OtaV2Repository getInstance() {
        if (instance == null) {
            synchronized (OtaV2Repository.class) {
                if (instance == null) {
                    instance = new OtaV2Repository();
                }
            }
        }
        return instance;
    }

    public Observable<PlayAppInfo> getPlayApp(String appName) {
        DubboRequestInfo request = new DubboRequestInfo("getPlayApp").arg("appName", appName);
        return gateway.getPlayApp(request.getMethod(), module(), request);
    }

    public Observable<AppUpdateInfo> getAppUpdate(String project, String version, String mac, String id) {
        DubboRequestInfo request = update("getAppUpdate", project, version, mac, id);
        // The key is null, so the app lookup is not signed and goes out under the app's module.
        return gateway.getUpdate(request.getMethod(), module(), null, request);
    }

    public Observable<ResourceUpdateInfo> getResourceUpdate(String project, String version, String mac, String id) {
        DubboRequestInfo request = update("getResourceUpdate", project, version, mac, id);
        return gateway.getResourceUpdate(request.getMethod(), module(), request);
    }

    public Observable<AppUpdateInfo> getRomUpdate(String project, String version, String mac, String id,
                                                  String otaId, String otaKey) {
        DubboRequestInfo request = update("getRomUpdate", project, version, mac, id);
        // The device's otaId replaces the app id as module. OtaV2Interceptor signs the request
        // with otaKey and then drops that header.
        return gateway.getUpdate(request.getMethod(), otaId, otaKey, request);
    }

    public Observable<Boolean> confirmState(String mac, String id, String state) {
        return call(new DubboRequestInfo("confirmState").arg("mac", mac).arg("id", id).arg("state", state));
    }

    public Observable<Boolean> saveBoolean(String key, Boolean value) {
        return save("saveBoolean", key, value);
    }

    public Observable<Boolean> saveDouble(String key, Double value) {
        return save("saveDouble", key, value);
    }

    public Observable<Boolean> saveSwitch(String key, Boolean value) {
        return save("saveSwitch", key, value);
    }

    public void setSyncEnabled(boolean isEnabled) {
        syncEnabled = isEnabled;
    }

    private Observable<Boolean> save(String method, String key, Object value) {
        // The flag is checked when save is called. An Observable made while sync was on still
        // sends after sync is turned off, and one made while it was off emits false without any
        // request.
        if (!syncEnabled) {
            return Observable.just(false);
        }
        return call(new DubboRequestInfo(method).arg("key", key).arg("value", value));
    }

    private Observable<Boolean> call(DubboRequestInfo request) {
        // Code 0 maps to true and every other code to false. A request that fails still ends in
        // onError.
        return gateway.call(request.getMethod(), module(), request).map(response -> response.getCode() == 0);
    }

    private static DubboRequestInfo update(String method, String project, String version, String mac, String id) {
        // The same four argument names, in this order, serve all three lookups.
        return new DubboRequestInfo(method).arg("project", project).arg("version", version).arg("mac", mac).arg("id", id);
    }

    /**
     * Read on every call, so a change of app id in AppConfig applies from the next request on.
     */
    private static String module() {
        return AppConfig.getInstance().getAppId();
    }
}
