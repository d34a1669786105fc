package com.vallelix.ui.activities

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.vallelix.ui.view.FabState

/**
 * A floating button that opens a menu of actions; the host hears the chosen action's name. The
 * React side sets its [state]: hidden, or shown with its actions.
 */
class ExpandableFab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val button = FloatingActionButton(context).also { addView(it) }
    val menuIconView: ImageView get() = button
    private var selectionListener: ((String) -> Unit)? = null
    var isOpen = false
        private set

    var state: FabState = FabState.NONE
        set(value) {
            field = value
            // Only a Shown state makes the button visible; NONE and any other state hide it.
            visibility = if (value is FabState.Shown) VISIBLE else GONE
        }

    init {
        visibility = GONE
        // With one action the button starts it; with more it opens the menu.
        button.setOnClickListener {
            // No actions behaves like several: the tap only toggles isOpen.
            val actions = (state as? FabState.Shown)?.actions.orEmpty()
            if (actions.size == 1) selectionListener?.invoke(actions[0]) else isOpen = !isOpen
        }
    }

    fun setMenuButtonColorNormal(color: Int) {
        button.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setMenuButtonColorPressed(color: Int) {
        button.rippleColor = color
    }

    fun setSelectionListener(listener: (String) -> Unit) {
        selectionListener = listener
    }

    @Suppress("UNUSED_PARAMETER")
    fun close(animate: Boolean) {
        isOpen = false
    }
}
