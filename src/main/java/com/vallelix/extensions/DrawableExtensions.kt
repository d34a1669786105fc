/*
 * Tints a drawable through DrawableCompat, which also covers older platform versions.
 */
package com.vallelix.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** Tints this drawable with [color]. */
fun Drawable.setTintCompat(@ColorInt color: Int) {
    DrawableCompat.setTint(this, color)
}
