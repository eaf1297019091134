package com.jalmezo.module_quickshare

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import core.AppInstance
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.base.component.action.ActionMessage2
import com.renvivex.swstclient.module.base.util.ToastUtil

class ShareDispatchActivity : FragmentActivity()
{
    /**
     * create() builds a new instance directly, so it lives only as long as this activity object,
     * not across recreation.
     */
    private val viewModel: DispatchViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(DispatchViewModel::class.java)
    }

    override fun finish()
    {
        super.finish()
        // Applied after finish so closing has no transition animation.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        if (intent != null && (intent.action == "android.intent.action.SEND" ||
                        intent.action == "android.intent.action.VIEW")
        )
        {
            if (AppInstance.getInstance()
                            .isActivated()
            )
            {
                val message = ActionMessage2("quick_share_exit_all")
                RxEventBus.getInstance()
                        .postSubjectEvent(message)
            }
            viewModel.dispatch(intent, this)
        } else
        {
            finish()
        }

        viewModel.resultLiveData.observe(
                this,
                {
                    // Only a false result shows a toast; true is ignored.
                    if (!it)
                    {
                        ToastUtil.showToastText(this, getString(R.string.quick_share_fail), Toast.LENGTH_LONG)
                    }
                }
        )

        viewModel.intentLiveData.observe(
                this,
                {
                    // Null means the intent was handed over through the event bus; the activity
                    // finishes in both cases.
                    if (it != null)
                    {
                        startActivity(it)
                    }
                    overridePendingTransition(0, 0)
                    finish()
                }
        )
    }
}
