/*
 * Builds a horizontal row of numbered StepIndicatorView children joined by thin line views, with
 * count and sizes read from the StepProgressView attributes. Indicators are kept in a SparseArray
 * keyed from 1, and stepTo, setStepError and resetStep drive their states by that number. initAttr
 * must run before initView, since initView reads the sizes and fills the array that initAttr
 * creates.
 */
package com.renvivex.swstclient.module.res.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.renvivex.swstclient.module.res.R

/**
 * 通用步骤进度条控件
 */
class StepProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 步骤总个数
     */
    private var mStepCount = 2

    /**
     * 尺寸
     */
    private var mLineWidth = 0
    /**
     * The default of 20 is in raw pixels.
     */
    private var mStepIndicatorSize = 20

    /**
     * 步骤指示器，从 1 开始编号
     */
    private lateinit var mIndicatorViews: SparseArray<StepIndicatorView>

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.StepProgressView)
        mStepCount = typedArray.getInt(R.styleable.StepProgressView_stepNum, 2)
        mLineWidth = typedArray.getDimensionPixelSize(
            R.styleable.StepProgressView_stepDividerWidth,
            0
        )
        mStepIndicatorSize = typedArray.getDimensionPixelSize(
            R.styleable.StepProgressView_stepIndicatorSize,
            20
        )
        typedArray.recycle()
        mIndicatorViews = SparseArray(mStepCount)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL // 方向
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ) // 尺寸
        // 加载子视图
        val contentParams = LayoutParams(mStepIndicatorSize, mStepIndicatorSize)
        // Lines are 1 px tall and mLineWidth wide, so with the default width of 0 they take no
        // space.
        val lineContentParams = LayoutParams(mLineWidth, 1)
        lineContentParams.gravity = Gravity.CENTER_VERTICAL
        // For mStepCount = 3 the children are indicator 1, line, indicator 2, line, indicator 3;
        // no line follows the last indicator.
        for (i in 0 until mStepCount) {
            // 加入步骤指示器
            val indicatorView = StepIndicatorView(this.context)
            indicatorView.text = (i + 1).toString()
            addView(indicatorView, contentParams)
            mIndicatorViews.put(i + 1, indicatorView)
            if (i != mStepCount - 1) {
                // 加入直线
                val lineView = View(context)
                lineView.setBackgroundColor(context.resources.getColor(R.color.theme_blue))
                addView(lineView, lineContentParams)
            }
        }
        requestLayout()
    }

    fun resetStep() {
        for (i in 1..mStepCount) {
            // Text is rewritten because setState(STATE_DONE) clears it.
            mIndicatorViews[i].text = i.toString()
            mIndicatorViews[i].setState(StepIndicatorView.STATE_NORMAL)
        }
    }

    /**
     * 用法：从 1 开始
     */
    fun setStepError(step: Int) {
        // stepTo marks earlier steps done and this one working first, then this step is switched
        // to error.
        stepTo(step)
        mIndicatorViews[step].setState(StepIndicatorView.STATE_ERROR)
    }

    /**
     * 用法：从 1 开始
     */
    fun stepTo(step: Int) {
        // stepTo(3) sets steps 1 and 2 to done and step 3 to working; later steps keep whatever
        // state they had. step must be within 1..mStepCount, since other keys have no entry.
        for (i in 1 until step) {     // 前面步骤都是 STATE_DONE
            mIndicatorViews[i].setState(StepIndicatorView.STATE_DONE)
        }
        mIndicatorViews[step].setState(StepIndicatorView.STATE_WORKING)
    }

    init {
        initAttr(context, attrs)
        initView(context)
    }

    companion object {
        private const val TAG = "StepProgressView"
    }
}
