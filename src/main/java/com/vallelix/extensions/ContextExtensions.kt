/*
 * Small Context helpers: the connectivity service, an activity start that cannot crash for want of
 * a handler, and colors and drawables looked up through ContextCompat.
 */
package com.vallelix.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import nl.vallelix.partspoint.R

val Context.connectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/** Starts [intent], or tells the user with a toast when no app can open it. */
fun Context.startActivityOrInform(intent: Intent) {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Only the no-handler case is caught; any other failure of startActivity still propagates.
        Toast.makeText(this, R.string.NO_APP_TO_OPEN, Toast.LENGTH_SHORT).show()
    }
}

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Null when the resource yields no drawable.
 */
fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)
