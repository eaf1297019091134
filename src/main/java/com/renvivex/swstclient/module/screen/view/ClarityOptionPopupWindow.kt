/*
 * Shows a drop-down of four clarity rows below an anchor view, keeping one row checked, or none if
 * the requested value matches no key. Throttled row taps and outside callers both go through
 * checkClarityItem, which sets each row checked only if its key matches. show sizes the window and
 * centers it on the screen, points its triangle at the anchor, and dims the screen until it is
 * dismissed.
 */
package com.renvivex.swstclient.module.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.jakewharton.rxbinding4.view.clicks
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.Constants
import com.renvivex.swstclient.module.base.util.DimensionUtil
import com.renvivex.swstclient.module.base.util.DisplayUtils
import com.renvivex.swstclient.module.base.util.dimBehind
import com.renvivex.swstclient.module.base.view.TriangleLinearLayout
import com.renvivex.swstclient.module.screen.R
import java.util.concurrent.TimeUnit

class ClarityOptionPopupWindow @JvmOverloads constructor(
        private val context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PopupWindow(context, attrs, defStyleAttr) {

    private val mContentView: TriangleLinearLayout =
        LayoutInflater.from(context).inflate(R.layout.layout_clarity_option_window, null, false) as TriangleLinearLayout

    private val mOptionContainer: LinearLayout = mContentView.findViewById(R.id.id_clarity_item_container)

    /**
     * Keys are the clarity constants that checkClarityItem compares against; mapOf keeps insertion
     * order, so rows are updated and notified from auto to ordinary.
     */
    private val mItemArray: Map<Int, ClarityOptionItem> = mapOf(
            Constants.ClarityOption.OPTION_AUTO to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_auto),
            Constants.ClarityOption.OPTION_EXCELLENT to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_excellent),
            Constants.ClarityOption.OPTION_BETTER to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_better),
            Constants.ClarityOption.OPTION_ORDINARY to mOptionContainer.findViewById<ClarityOptionItem>(R.id.id_clarity_ordinary),
    )

    init {
        contentView = mContentView
        // Width is nine tenths of the screen width, dividing first: a 1080 px screen gives 1080 /
        // 10 * 9 = 972 px.
        width = if (DisplayUtils.isPadScreen(context)) {
            (DimensionUtil.dpToPxInt(context.resources.configuration.screenWidthDp) / 10 * 9)
        } else {
            (DisplayUtils.getScreenWidth() / 10 * 9)
        }
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
        setOnClickListener()
    }

    private fun setOnClickListener() {
        for (clarityItem in mItemArray) {
            clarityItem.value.clicks()
                    .throttleFirst(1500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        checkClarityItem(clarityItem.value.optionValue, true)
                    }
        }
    }

    fun checkClarityItem(clarity: Int, notifyListener: Boolean) {
        Logger.log("Fun_Clarity", "try to check clarity item: ${Constants.ClarityOption.getClarityName(clarity)} notifyListener: $notifyListener")
        for (item in mItemArray) {
            // Only rows whose state changes call the listener, so moving from better to excellent
            // reports excellent true first, then better false.
            item.value.setChecked(item.key == clarity, notifyListener)
        }
    }

    fun setOnCheckedListener(checkedListener: ClarityOptionItem.OnCheckedChangeListener) {
        for (item in mItemArray) {
            item.value.setOnCheckedChangeListener(checkedListener)
        }
    }

    fun show(anchor: View?, yOffset: Int, supportCtcp: Boolean) {
        if (anchor == null) return
        mContentView.setTrialDirection(true)
        mOptionContainer.findViewById<View>(R.id.id_clarity_auto).visibility = if (supportCtcp) View.VISIBLE else View.GONE
        mOptionContainer.findViewById<View>(R.id.id_clarity_auto_divider).visibility = if (supportCtcp) View.VISIBLE else View.GONE
        val anchorXY: IntArray = IntArray(2)
        anchor.getLocationInWindow(anchorXY)
        // Horizontal shift that centers the window on the screen
        val offsetX = if (DisplayUtils.isPadScreen(context)) {
            // Example: with a 1080 px screen and a 972 px width, the centered left edge is 540 -
            // 486 = 54; an anchor at x 300 gives offsetX 246, and the -offsetX drop-down shift
            // puts the window's left edge at 300 - 246 = 54.
            anchorXY[0] - (DimensionUtil.dpToPxInt(context.resources.configuration.screenWidthDp) / 2 - width / 2)
        } else {
            anchorXY[0] - (DisplayUtils.getScreenWidth() / 2 - width / 2)
        }
        // The anchor's left edge lies offsetX pixels into the window, so the triangle sits one
        // third of the way across the anchor.
        mContentView.setTriangleXMarginStart(anchor.width / 3 + offsetX)
        // Restores opacity to 1 on dismissal, undoing the 0.6 dim applied after showing.
        setOnDismissListener { dimBehind(1F) }
        showAsDropDown(anchor, -offsetX, yOffset)
        dimBehind(0.6F)
    }

    companion object {
        const val TAG = "ClarityOptionWindow"
    }
}
