package com.vallelix.extensions

import android.app.Activity
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** A snackbar over the activity's content; call show() on it. */
fun Activity.makeSnackbar(text: CharSequence, duration: Int): Snackbar =
    Snackbar.make(findViewById(android.R.id.content), text, duration)

/**
 * The text is resolved with the activity's resources, in its current locale, when this is called.
 */
fun Activity.makeSnackbar(@StringRes textRes: Int, duration: Int): Snackbar = makeSnackbar(getString(textRes), duration)
