package com.vallelix.ui.view.imageView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A user's avatar: a square image the renderers load a round picture into. */
class AvatarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /** The view pictures are loaded into: the avatar itself. */
    val target: AppCompatImageView get() = this
}
