package com.vallelix.extensions

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Lets the content draw behind a transparent status bar. Layouts keep their content clear of it
 * with fitsSystemWindows.
 */
@Suppress("DEPRECATION")
fun Activity.makeStatusBarTransparent() {
    window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        statusBarColor = Color.TRANSPARENT
    }
}

/** A snackbar over this screen's content. */
fun Activity.makeSnackbar(message: CharSequence, duration: Int): Snackbar =
    Snackbar.make(findViewById(android.R.id.content), message, duration)

fun Activity.makeSnackbar(@StringRes message: Int, duration: Int): Snackbar = makeSnackbar(getText(message), duration)
