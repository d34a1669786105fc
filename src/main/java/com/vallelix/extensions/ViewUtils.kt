package com.vallelix.extensions

import android.view.View

/** View helpers for Java callers and code written in their style. */
object ViewUtils {

    /** Shows the view, or removes it from the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.setVisible(visible)
    }
}
