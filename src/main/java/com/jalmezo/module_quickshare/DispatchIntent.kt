package com.jalmezo.module_quickshare

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import core.AppInstance
import com.alibaba.android.arouter.launcher.ARouter
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.api.route.IntentRoute
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.base.component.action.ActionMessage2
import com.renvivex.swstclient.module.base.util.FridayUtils

/**
 * newIntent is built first so the finally block can always deliver it, whether handling succeeds,
 * throws or returns early.
 */
fun dispatchShareIntent(
        context: Context,
        shareIntent: Intent,
        model: DispatchViewModel
)
{
    val newIntent = ARouter.getInstance().navigation(IntentRoute::class.java)
            .createIntent(context)

    try
    {
        val type = shareIntent.type
        if (type != null)
        {
            FridayUtils.reportEvent(
                    "app_fast_mirror_file_format",
                    "file_format",
                    type
            )
        }

        Logger.log("DispatchViewModel", "start quick share type:$type")

        FridayUtils.reportEvent(
                "app_fast_mirror_app_state",
                "app_state",
                if (AppInstance.getInstance().isActivated)
                {
                    if (AppInstance.getInstance().config.isConnected)
                        "activated_connected"
                    else
                        "activated_not_connected"
                } else
                    "not_activated"
        )

        // These two formats fail fast; returning still runs finally, so a bare intent is delivered
        // after the false result.
        if (type == "video/avi" || type == "audio/amr")
        {
            val map = HashMap<String, Any>()
            // Not null here, since type just equalled a literal.
            map["file_format"] = type!!
            map["result_str"] = "Failure"
            FridayUtils.reportEventMap("app_fast_mirror_result", map)
            model.resultLiveData.postValue(false)
            return
        }
        val uri = model.getUriFromIntent(shareIntent)
        Logger.log("DispatchViewModel", "start quick share uri:" + uri)

        if (type != null && uri != null)
        {
            // The first handler whose match accepts the type wins, so list order settles any
            // overlap.
            val handler = model.handlerList.firstOrNull {
                it.match(type)
            }
            if (handler != null)
            {
                // Read access is granted before the handler queries the uri.
                context.grantUriPermission(
                        context.packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val entity = handler.handle(uri, type, context)
                newIntent.type = type
                newIntent.setDataAndType(uri, type)
                newIntent.putExtra("key_share_entity", entity)
            }
        }
    }
    catch (e: Exception)
    {
        Logger.log(
                "DispatchViewModel",
                "launch error message:" + e.message + " cause" + e.cause
        )
        e.printStackTrace()
    }
    finally
    {
        deliverIntent(newIntent, model)
    }
}

// Activated apps receive the intent through the event bus, others start it directly
private fun deliverIntent(intent: Intent, model: DispatchViewModel)
{
    // Set on every delivered intent, including failed and unsupported shares.
    intent.putExtra("from_quick_share", true)
    if (AppInstance.getInstance().isActivated)
    {
        val handler = Handler(Looper.getMainLooper())
        // The bus message goes out 200 ms later on the main thread; the activity finishes only
        // after that.
        handler.postDelayed({ notifyQuickIntent(intent, model) }, 200)
    } else
    {
        model.intentLiveData.postValue(intent)
    }
}

private fun notifyQuickIntent(intent: Intent, model: DispatchViewModel)
{
    val message = ActionMessage2("quick_intent")
    message.intent = intent
    RxEventBus.getInstance()
            .postSubjectEvent(message)

    // Null makes the activity finish without starting anything, since the bus already carries the
    // intent.
    model.intentLiveData.postValue(null)
}
