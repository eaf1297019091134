/*
 * Adapts the push SDK's manager for this app: a message's page opens as a website, and its content
 * shows in a platform alert dialog.
 */
package com.renvivex.swstclient.util;

import android.app.Dialog;
import android.content.Context;

import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.R;
import com.talretec.messagepushsdk.PushManager;
import com.talretec.messagepushsdk.Utils;
import com.talretec.messagepushsdk.model.PushMessage;

/**
 * The app's push messages: shown as a dialog with the message's action behind its button. The
 * messages come through the push SDK's own service; a page a message opens is the page tag under
 * baseUrl.
 */
public class AppPushManager extends PushManager {
    private final String baseUrl;

    public AppPushManager(Context context, String baseUrl) {
        super(context, false, Config.getInstance().isPushDebug());
        this.baseUrl = baseUrl;
    }

    @Override
    public void showPage(String pageTag) {
        // Plain concatenation, so baseUrl must carry any separator the page tag needs.
        Utils.INSTANCE.showWebsite(getContext(), baseUrl + pageTag);
    }

    @Override
    public Dialog createMessageDialog(PushMessage.Content content, PushMessage message) {
        // Only the OK button runs the message's action; dismissing the dialog any other way runs
        // nothing.
        return new android.app.AlertDialog.Builder(getContext())
                .setTitle(content.getTitle())
                .setMessage(content.getMessage())
                .setPositiveButton(R.string.desktop_ok, (dialog, which) -> executeAction(message.getAction()))
                .create();
    }
}
