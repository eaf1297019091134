/*
 * Checks that ItemViewAdapter's getView binds the row it is asked for every time, including when
 * it is handed an existing view. The anonymous adapter creates a plain TextView and binds it from
 * the mutable rows list. The test first reuses a view after the data changes and
 * notifyDataSetChanged, then passes in a view first made for row 1.
 */
package com.renvivex.swstclient.module.base.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemViewAdapterTest {
    private val rows = mutableListOf("first", "second")
    private val adapter = object : ItemViewAdapter() {
        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun createView(parent: ViewGroup) = TextView(parent.context)
        override fun bindView(convertView: View, position: Int) {
            (convertView as TextView).text = rows[position]
        }
    }
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * convertView is passed through, so each call can exercise the reuse path instead of creating
     * a new view.
     */
    private fun row0(convertView: View?) = (adapter.getView(0, convertView, parent) as TextView).text.toString()

    @Test
    fun rowZeroIsBoundAgainForChangedDataAndForAnotherRowsView() {
        val first = adapter.getView(0, null, parent)
        rows[0] = "renamed"
        adapter.notifyDataSetChanged()
        assertEquals("renamed", row0(first))

        val second = adapter.getView(1, null, parent)
        // first is bound to row 0 again just before second is reused, so second's text can only
        // come from its own new bind.
        row0(first)
        assertEquals("renamed", row0(second))
    }
}
