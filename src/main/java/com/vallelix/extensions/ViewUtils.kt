package com.vallelix.extensions

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.CompoundButton
import com.vallelix.ui.view.customView.EmptyAnimationView

/** View helpers for Java callers and code written in their style. */
object ViewUtils {

    /** Shows the view, or removes it from the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.setVisible(visible)
    }

    /**
     * INVISIBLE and GONE both read false; the parents' visibility is not checked.
     */
    @JvmStatic
    fun getVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /** Makes the animation start over each time it reaches its end. */
    @JvmStatic
    fun setUpAnimationLoopingAtEnd(view: EmptyAnimationView) {
        // The loop never ends on its own; cancel the animation to stop it.
        view.repeatCount = ValueAnimator.INFINITE
    }

    /** Sets the checked state without calling [listener], then listens with it again. */
    @JvmStatic
    fun setCheckedSilently(button: CompoundButton, checked: Boolean, listener: CompoundButton.OnCheckedChangeListener?) {
        // Clearing first keeps the change from reaching the old listener; a null listener leaves
        // the button with none.
        button.setOnCheckedChangeListener(null)
        button.isChecked = checked
        button.setOnCheckedChangeListener(listener)
    }

    /** Tints the button's check mark with [color]. */
    @JvmStatic
    fun setDrawableColorFilter(button: CompoundButton, color: Int) {
        // SRC_IN keeps the mark's shape and replaces its colors; a button without a drawable is
        // left as is.
        button.buttonDrawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /** Tints the view's background with [color]. */
    @JvmStatic
    fun tintBackground(view: View, color: Int) {
        // Has no visible effect on a view without a background.
        view.backgroundTintList = ColorStateList.valueOf(color)
    }
}
