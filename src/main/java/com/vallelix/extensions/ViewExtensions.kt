package com.vallelix.extensions

import android.view.View

/**
 * Shows the view, or removes it from the layout (GONE) when [visible] is false.
 */
fun View.setVisible(visible: Boolean) {
    // GONE frees the view's space, unlike INVISIBLE, so siblings move into it.
    visibility = if (visible) View.VISIBLE else View.GONE
}
