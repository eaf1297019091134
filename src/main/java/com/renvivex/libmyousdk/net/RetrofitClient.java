/*
 * Supplies Retrofit instances that all share one OkHttpClient, created lazily by a holder class.
 * The client uses a 5 MiB disk cache under the app's cache directory, runs CacheInterceptor both
 * as an application and as a network interceptor, and adds the OTA V2 and body-logging
 * interceptors when AppConfig enables them. Retrofit instances are memoized by base URL in one
 * map, shared by both getters. Because AppConfig is read in the constructor, its context must be
 * set and its flags are fixed from the first getInstance() on.
 */
package com.renvivex.libmyousdk.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.renvivex.libmyousdk.api.OtaV2Interceptor;
import com.renvivex.libmyousdk.config.AppConfig;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络访问核心，提供接口服务
 */
public class RetrofitClient {

    /**
     * Applied only to the connect timeout; read and write keep OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;
    private OkHttpClient okHttpClient;
    private Map<String, Retrofit> services;

    private RetrofitClient() {
        File httpCacheDir = new File(AppConfig.getInstance().getContext().getCacheDir(), "response");
        // 5242880 bytes is 5 * 1024 * 1024, a 5 MiB cache limit.
        Cache cache = new Cache(httpCacheDir, 5242880);
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        // The cache interceptor is added before the optional OTA V2 and logging interceptors, so
        // among application interceptors it runs first.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(cacheInterceptor)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (AppConfig.getInstance().isUseOtaV2()) {
            builder.addInterceptor(new OtaV2Interceptor());
        }
        if (AppConfig.getInstance().isLogEnabled()) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        okHttpClient = builder.build();
        services = new HashMap<>(2);
    }

    public static RetrofitClient getInstance() {
        return RetrofitClientHolder.getInstance();
    }

    /**
     * Returns the instance cached for this exact base URL or builds one with Gson and RxJava2
     * adapters; Retrofit rejects a base URL that does not end in '/'.
     */
    public Retrofit getService(String baseUrl) {
        Retrofit retrofit = null;
        if (services.containsKey(baseUrl)) {
            retrofit = services.get(baseUrl);
        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
            services.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Shares the map with getService, so if a Retrofit already exists for this URL it is returned
     * and the given factories are ignored. Supplied factories are added before Gson, and Retrofit
     * tries converters in the order they were added.
     */
    public Retrofit getServiceWithAdapters(String baseUrl, Converter.Factory... adapters) {
        Retrofit retrofit = null;
        if (services.containsKey(baseUrl)) {
            retrofit = services.get(baseUrl);
        }
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl);
            if (null != adapters && adapters.length != 0) {
                for (Converter.Factory adapter : adapters) {
                    builder.addConverterFactory(adapter);
                }
            }
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
            services.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Class initialization runs the constructor once, on the first getInstance() call.
     */
    private static class RetrofitClientHolder {
        private static RetrofitClient instance = new RetrofitClient();

        static RetrofitClient getInstance() {
            return instance;
        }
    }
}
