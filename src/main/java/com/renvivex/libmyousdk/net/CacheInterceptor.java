/*
 * Lets requests fall back to the HTTP cache when the device has no network. Offline, the outgoing
 * request is forced to the cache, and the response is rewritten to allow stale entries up to
 * 172800 seconds (48 hours). RetrofitClient registers one instance as both an application and a
 * network interceptor, so this runs on both sides of the cache for each call.
 */
package com.renvivex.libmyousdk.net;

import android.util.Log;

import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 */

public class CacheInterceptor implements Interceptor {

    private static final String TAG = "com.renvivex.libmyousdk.net.CacheInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // With FORCE_CACHE, OkHttp answers with a 504 instead of going to the network when nothing
        // is cached.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getContext())) {
            // no network, force cache
            Log.d(TAG, "network is not OK, force cache");
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        Response response = chain.proceed(request);
        // Connectivity is checked again after the call, because it may have changed while the
        // request was in flight.
        if (NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getContext())) {
            // online, keep the response headers
            response = response.newBuilder()
                    .build();
        } else {
            // offline, set long cache
            response = response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control",
                            "public, only-if-cached, max-stale=172800")
                    .build();
        }
        return response;
    }
}
