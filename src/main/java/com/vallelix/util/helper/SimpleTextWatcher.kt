package com.vallelix.util.helper

import android.text.Editable
import android.text.TextWatcher

/**
 * A [TextWatcher] whose callbacks do nothing unless overridden, so a watcher overrides only the
 * one it needs.
 */
interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Editing the Editable here calls the watchers again.
     */
    override fun afterTextChanged(editable: Editable) {}
}
