/*
 * Renders one numbered step as a checkable button whose background reacts to a custom drawable
 * state. setState stores the step state, switches the text colour, and calls refreshDrawableState,
 * which makes onCreateDrawableState merge exactly one matching state attribute so the background
 * drawable can pick its look.
 */
package com.renvivex.swstclient.module.res.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.CompoundButton
import androidx.appcompat.content.res.AppCompatResources
import com.renvivex.swstclient.module.res.R

/**
 * 通用步骤指示器
 * 子控件，显示步骤数字的
 */
@SuppressLint("AppCompatCustomView")
class StepIndicatorView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CompoundButton(context, attrs, defStyleAttr) {

    /**
     * 步数状态
     */
    private var mState = 0

    /**
     * Runs after the CompoundButton constructor, so the background, text colour and 18sp size set
     * here replace any given through attrs.
     */
    private fun initView() {
        // 文字属性
        background = AppCompatResources.getDrawable(context, R.drawable.bg_step_indicator_view)
        setTextColor(
            AppCompatResources.getColorStateList(
                context,
                R.color.main_text_color_lite_plus
            )
        )
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        gravity = Gravity.CENTER
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val extraStateCount = 1
        // One extra slot is reserved because exactly one custom state is merged below; without it
        // the merge has no room.
        val drawableState = super.onCreateDrawableState(extraSpace + extraStateCount)
        mergeDrawableStates(
            drawableState, when (mState) {
                STATE_WORKING -> intArrayOf(R.attr.state_working)
                STATE_DONE -> intArrayOf(R.attr.state_done)
                STATE_ERROR -> intArrayOf(R.attr.state_error)
                else -> {
                    // The initial value 0 and STATE_NORMAL both land here and show state_before.
                    intArrayOf(R.attr.state_before)
                }
            }
        )
        return drawableState
    }

    /**
     * 设定状态
     * 方便外部步进状态
     * @param state： [STATE_NORMAL], [STATE_WORKING], [STATE_DONE], [STATE_ERROR]
     */
    fun setState(state: Int) {
        mState = state
        // Only STATE_NORMAL keeps the lighter text colour; working, done and error all use white.
        if (state == STATE_NORMAL) {
            setTextColor(
                AppCompatResources.getColorStateList(
                    context,
                    R.color.main_text_color_lite_plus
                )
            )
        } else {
            setTextColor(
                AppCompatResources.getColorStateList(
                    context,
                    R.color.theme_white
                )
            )
        }
        if (mState == STATE_DONE) {
            // The number is cleared for done steps and not restored here;
            // StepProgressView.resetStep writes it back.
            text = ""
        }
        refreshDrawableState()
    }

    companion object {
        const val STATE_NORMAL = 1

        const val STATE_WORKING = 2

        const val STATE_DONE = 3

        const val STATE_ERROR = 4
    }

    init {
        initView()
    }
}
