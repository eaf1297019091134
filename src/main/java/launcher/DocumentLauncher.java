/*
 * Opens the document list from anywhere in the app.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import com.renvivex.swstclient.module.document.activity.DocumentListActivity;

import core.AppInstance;

public class DocumentLauncher {
    public static void launch() {
        Context context = AppInstance.getInstance().getContext();
        // NEW_TASK is needed because the app context starts the activity, not an activity.
        context.startActivity(new Intent(context, DocumentListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
