/*
 * Shows one selectable clarity row: a title and a check mark whose visibility follows the checked
 * state, plus an integer optionValue read from XML. Construction inflates the row layout first and
 * only then reads the styled attributes. The two-argument setChecked is where state changes,
 * optionally reporting to a single registered listener.
 */
package com.renvivex.swstclient.module.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvivex.swstclient.module.screen.R

class ClarityOptionItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private lateinit var mCheckedView: View
    private lateinit var mClarityText: TextView
    var optionValue: Int = 0
    private var mChecked: Boolean = false
    /**
     * initView must run before initAttrs, because initAttrs writes to mClarityText, which is
     * lateinit and would throw if it were not yet assigned.
     */
    init {
        initView()
        initAttrs(attrs)
    }

    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    private fun initAttrs(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ClarityOptionItem)
        val text = array.getString(R.styleable.ClarityOptionItem_text)
        // Falls back to 2 when the attribute is absent.
        optionValue = array.getInteger(R.styleable.ClarityOptionItem_optionValue, 2)
        array.recycle()

        mClarityText.text = text
    }

    private fun initView() {
        View.inflate(context, R.layout.layout_clarity_item, this)
        mCheckedView = findViewById(R.id.id_item_checked_img)
        mClarityText = findViewById(R.id.id_clarity_item_title)
        // mChecked is still false here, so this call changes nothing, and the check mark starts
        // with the visibility the layout gives it.
        isChecked = mChecked
    }

    override fun isChecked(): Boolean = mChecked

    override fun setChecked(checked: Boolean) = setChecked(checked, true)

    fun setChecked(checked: Boolean, notifyListener: Boolean) {
        // Setting the same state again does nothing, so no duplicate callbacks fire; the listener
        // runs before the check mark's visibility is updated.
        if (checked != mChecked) {
            mChecked = checked
            if (notifyListener) {
                mOnCheckedChangeListener?.onCheckedChanged(this, checked)
            }
            mCheckedView.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun toggle() {
        isChecked = !mChecked
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        setOnClickListener(clickListener)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(clarityOptionItem: ClarityOptionItem, isChecked: Boolean)
    }
}
