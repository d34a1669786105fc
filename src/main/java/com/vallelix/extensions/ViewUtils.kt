package com.vallelix.extensions

import android.view.View
import android.widget.CompoundButton

/** View helpers for Java callers and code written in their style. */
object ViewUtils {

    /** Shows the view, or removes it from the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.setVisible(visible)
    }

    /** Sets the checked state without telling [listener], then gives the button [listener] back. */
    @JvmStatic
    fun setCheckedSilently(button: CompoundButton, checked: Boolean, listener: CompoundButton.OnCheckedChangeListener?) {
        button.setOnCheckedChangeListener(null)
        button.isChecked = checked
        button.setOnCheckedChangeListener(listener)
    }
}
