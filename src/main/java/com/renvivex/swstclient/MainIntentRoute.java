/*
 * Registered under /main/intentRoute, createIntent gives each caller a new explicit intent for
 * MainActivity built on the caller's context; init needs no setup and does nothing.
 */
package com.renvivex.swstclient;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.api.route.IntentRoute;

/**
 * The intent that opens the main screen, for modules that can't name it.
 */
@Route(path = "/main/intentRoute")
public class MainIntentRoute implements IntentRoute {
    @Override
    public void init(Context context) {
    }

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }
}
