/*
 * An event with a public Intent field that stays null until set; it has none of ComponentAction's
 * slots.
 */
package com.renvivex.swstclient.module.base.component.action;

import android.content.Intent;

/**
 * Carries an Intent between the quick-share module and the main screen.
 */
public class ActionMessage2 extends BaseAction {
    public Intent intent;

    public ActionMessage2(String action) {
        super(action);
    }
}
