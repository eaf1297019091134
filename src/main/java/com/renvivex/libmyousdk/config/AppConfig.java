/*
 * Holds process-wide SDK settings in a lazily created singleton that Builder.build() fills through
 * initialize(). That step hands the Application to ScreenshotHelper, copies the builder's log,
 * release and app-id values, and reads the OTA V2 switch from a boolean resource rather than from
 * the builder. ServiceRepository, RetrofitClient and CacheInterceptor read the context and flags
 * from here, and the first two capture them when first constructed. The build therefore has to
 * happen before either is first used.
 */
package com.renvivex.libmyousdk.config;

import android.app.Application;
import android.content.Context;

import com.renvivex.downloader.ScreenshotHelper;
import com.renvivex.libmyousdk.R;

/**
 * SDK配置
 */

public class AppConfig {

    private static volatile AppConfig instance;
    private Context context;
    private boolean logEnabled;
    private boolean releaseMode;
    private boolean useOtaV2;
    private String appId;
    private String baseUrl;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setReleaseMode(boolean isReleaseMode) {
        releaseMode = isReleaseMode;
    }

    private void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * Writes into the static instance rather than this; build() obtains this object through
     * getInstance(), so the two are the same. The context must be set before the resource lookup
     * below reads it, and the application must be non-null because getApplicationContext() is
     * called on it.
     */
    public AppConfig initialize(Builder builder) {
        ScreenshotHelper.getInstance().init(Builder.getApplication(builder));
        instance.setLogEnabled(Builder.isLogEnabled(builder));
        instance.setContext(Builder.getApplication(builder).getApplicationContext());
        instance.setReleaseMode(Builder.isReleaseMode(builder));
        instance.setAppId(Builder.getAppId(builder));
        // Taken from a resource, so it is fixed per build of the app and cannot be changed at
        // runtime.
        instance.useOtaV2 = context.getResources().getBoolean(R.bool.use_ota_v2);
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public boolean isReleaseMode() {
        return releaseMode;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Only has an effect if called before ServiceRepository is first created, since that is when
     * the base URL is read.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isUseOtaV2() {
        return useOtaV2;
    }

    /**
     * Collects settings for initialize(); the static accessors let AppConfig read the private
     * fields without exposing getters on the builder.
     */
    public static final class Builder {
        private Application application;
        private boolean releaseMode;
        private String appId;
        private boolean logEnabled;

        static Application getApplication(Builder builder) {
            return builder.application;
        }

        static String getAppId(Builder builder) {
            return builder.appId;
        }

        static boolean isReleaseMode(Builder builder) {
            return builder.releaseMode;
        }

        static boolean isLogEnabled(Builder builder) {
            return builder.logEnabled;
        }

        public AppConfig build() {
            return getInstance().initialize(this);
        }

        public Builder setReleaseMode(boolean mode) {
            this.releaseMode = mode;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
