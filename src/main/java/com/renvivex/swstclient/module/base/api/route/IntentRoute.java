/*
 * Declares an ARouter provider that receives a context in init and builds an Intent from a
 * context.
 */
package com.renvivex.swstclient.module.base.api.route;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IntentRoute extends IProvider {
    @Override
    void init(Context context);
    /**
     * Returns the Intent to launch; the caller starts it.
     */
    Intent createIntent(Context context);
}
