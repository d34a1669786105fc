package com.vallelix.util.helper

import com.google.android.material.appbar.AppBarLayout

/** Tells [onExpandedChanged] when the app bar goes from expanded to collapsed or back, not on every offset. */
abstract class AppBarExpandedChangedListener : AppBarLayout.OnOffsetChangedListener {

    /**
     * Null until the first offset, so the first call always reports the current state.
     */
    private var isExpanded: Boolean? = null

    abstract fun onExpandedChanged(isExpanded: Boolean)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Only offset 0 counts as expanded; any partial scroll counts as collapsed.
        val expanded = verticalOffset == 0
        if (expanded != isExpanded) {
            isExpanded = expanded
            onExpandedChanged(expanded)
        }
    }
}
