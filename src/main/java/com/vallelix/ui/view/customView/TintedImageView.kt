package com.vallelix.ui.view.customView

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.R.styleable

/**
 * Tints the drawable of an image view with the colour from the tivTintColor XML attribute, falling
 * back to grey_icon. Each constructor reads the attribute in init and applies it through
 * setTintColor, which callers can also use later.
 */
class TintedImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Read through the theme, so values that the theme supplies for the attribute also apply.
        val attributeSet = context.theme.obtainStyledAttributes(attrs, styleable.TintedImageView, 0, 0)
        try {
            val defaultTintColor = ContextCompat.getColor(context, R.color.grey_icon)
            val tintColor = attributeSet.getColor(styleable.TintedImageView_tivTintColor, defaultTintColor)
            setTintColor(tintColor)
        } finally {
            attributeSet.recycle()
        }
    }

    fun setTintColor(color: Int) {
        // Does nothing when no drawable is set, and a drawable set later is not tinted until this
        // method runs again.
        drawable?.apply {
            // On API 21 the drawable is wrapped and set again before tinting takes effect
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                val wrappedDrawable = DrawableCompat.wrap(this).mutate()
                DrawableCompat.setTint(wrappedDrawable, color)
                setImageDrawable(wrappedDrawable)
                invalidateSelf()
            } else {
                // mutate gives this drawable its own state, so the tint does not reach other
                // drawables loaded from the same resource.
                DrawableCompat.setTint(this.mutate(), color)
            }
        }
    }
}
