package com.vallelix.util

import android.content.Context
import android.graphics.Typeface

object TypefaceUtils {
    /**
     * Looked up by name among the system fonts on every call. No asset is loaded, so the context
     * plays no part.
     */
    private const val FONT_AWESOME_FAMILY = "FontAwesome"

    /**
     * The Font Awesome icon font. The app ships no font file, so this is the system's family of that
     * name, which is the default typeface where the system has none.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getTypefaceAwesome(context: Context?): Typeface = Typeface.create(FONT_AWESOME_FAMILY, Typeface.NORMAL)
}
