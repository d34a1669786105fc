package com.vallelix.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.partspoint.R

/**
 * A line under each row, starting where the row's view [alignWithViewId] starts, so the divider
 * lines up with the row's content rather than its edge.
 */
class DividerItemDecoration(context: Context, private val alignWithViewId: Int) : RecyclerView.ItemDecoration() {

    /**
     * Null when the drawable cannot be loaded; onDraw then draws nothing.
     */
    val divider: Drawable? = AppCompatResources.getDrawable(context, R.drawable.list_divider)?.mutate()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val line = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The aligned view's left is relative to the row, so it is added to the row's left. A
            // row without that view starts the line at its own left edge.
            val start = child.findViewById<android.view.View>(alignWithViewId)?.left ?: 0
            val top = child.bottom
            // Example: row left 0 and aligned view left 72 give a line from x 72 to the parent
            // width minus its right padding, as tall as the drawable, just below the row.
            line.setBounds(child.left + start, top, parent.width - parent.paddingRight, top + line.intrinsicHeight)
            line.draw(canvas)
        }
    }
}
