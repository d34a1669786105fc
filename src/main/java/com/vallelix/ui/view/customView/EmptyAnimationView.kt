/*
 * Fades the view's alpha between full and half, reversing on each repeat, until the animation ends
 * or is cancelled.
 */
package com.vallelix.ui.view.customView

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/** The picture of an empty list, gently pulsing while its animation plays. */
class EmptyAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.5f).apply {
        // One fade lasts 900 ms, so a full pulse out and back takes 1800 ms.
        duration = 900
        repeatMode = ValueAnimator.REVERSE
    }

    /**
     * Repeats are reversed, so 1 fades out and back in. With 0, the view fades once and stays at
     * half alpha.
     */
    var repeatCount: Int
        get() = animator.repeatCount
        set(value) {
            animator.repeatCount = value
        }

    val isAnimating: Boolean get() = animator.isRunning

    fun playAnimation() = animator.start()

    /**
     * Cancelling leaves the alpha wherever the fade was, so it is put back to full.
     */
    fun cancelAnimation() {
        animator.cancel()
        alpha = 1f
    }
}
