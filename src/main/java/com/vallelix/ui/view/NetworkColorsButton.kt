/*
 * Draws a button background from custom XML color attributes: a rounded rectangle in the normal
 * color while enabled, and the same color with a replaced alpha in other states, inside a ripple
 * tinted with the text colors. Every constructor ends in init, which reads the attributes once and
 * then builds the background. invalidateBackground runs only from init, so later changes to the
 * text colors do not rebuild the drawable.
 */
package com.vallelix.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.ColorUtils
import nl.vallelix.vallelix.R

class NetworkColorsButton : AppCompatButton {

    /**
     * The Color.RED defaults are always replaced in init, either by an attribute value or by 0.
     */
    @ColorInt
    private var backgroundNormalColor: Int = Color.RED
    @ColorInt
    private var backgroundPressedColor: Int = Color.RED
    @ColorInt
    private var backgroundFocusedColor: Int = Color.RED
    @ColorInt
    private var backgroundDisabledColor: Int = Color.RED
    /**
     * Alpha fraction for the disabled state, where 1 means fully opaque.
     */
    private var backgroundDisabledTransparency: Float = 1.0f

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Missing colors read as 0, which is transparent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetworkColorsButton, defStyle, 0)
        backgroundNormalColor = typedArray.getInt(R.styleable.NetworkColorsButton_ncbBackgroundColor, 0)
        backgroundPressedColor = typedArray.getInt(R.styleable.NetworkColorsButton_ncbBackgroundPressedColor, 0)
        backgroundFocusedColor = typedArray.getInt(R.styleable.NetworkColorsButton_ncbBackgroundFocusedColor, 0)
        // With base and pbase both 1, getFraction returns the value as written, so 50% gives 0.5,
        // and the default of 1f keeps full alpha.
        backgroundDisabledTransparency =
            typedArray.getFraction(R.styleable.NetworkColorsButton_ncbBackgroundDisabledTransparency, 1, 1, 1f)
        // The normal color's own alpha is discarded; a transparency of 0.5 gives (255 *
        // 0.5).toInt() = 127.
        backgroundDisabledColor =
            ColorUtils.setAlphaComponent(backgroundNormalColor, (255 * backgroundDisabledTransparency).toInt())
        typedArray.recycle()

        invalidateBackground()
    }

    private fun invalidateBackground() {
        // The ripple takes the text ColorStateList, and with a null mask it is clipped to the
        // state-list content.
        val colorStateList = textColors
        background = RippleDrawable(colorStateList, getStateListDrawableForRipple(), null)
    }

    private fun getStateListDrawableForRipple(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches, so the enabled entry must come
        // before WILD_CARD, which matches every remaining state.
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_enabled),
            getDrawableOfColor(backgroundNormalColor)
        )
        stateListDrawable.addState(
            StateSet.WILD_CARD,
            getDrawableOfColor(backgroundDisabledColor)
        )
        return stateListDrawable
    }

    private fun getDrawableOfColor(color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // The radius is in pixels, not dp, so the corners look smaller on denser screens.
        drawable.cornerRadius = 3f
        drawable.setColor(color)
        return drawable
    }
}
