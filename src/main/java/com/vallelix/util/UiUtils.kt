package com.vallelix.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu

object UiUtils {

    /**
     * Hides the soft keyboard of the activity's window, whichever view has focus.
     */
    @JvmStatic
    fun hideSoftKeyboard(activity: Activity) {
        // Prefers the focused view, then the decor view. A new detached view has a null window
        // token, so hiding then does nothing.
        val view = activity.currentFocus ?: activity.window?.decorView ?: View(activity)
        // as?, so a missing service makes this a no-op instead of throwing.
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * True for the keyboard's Go action or a pressed Enter key, the ways a user submits a form
     * from its last field.
     */
    @JvmStatic
    fun isKeyboardActionGoOrEnter(actionId: Int, event: KeyEvent?): Boolean =
        actionId == EditorInfo.IME_ACTION_GO ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)

    /**
     * The text color of the tabs not selected on a toolbar whose text is [toolbarFgColor]: the same
     * color, faded to 70%, so the selected tab stands out.
     */
    @JvmStatic
    fun getTabTextUnselectedColor(toolbarFgColor: Int): Int =
        Color.argb((Color.alpha(toolbarFgColor) * 0.7f).toInt(), Color.red(toolbarFgColor), Color.green(toolbarFgColor), Color.blue(toolbarFgColor))

    /** [dps] density-independent pixels in pixels of this display, rounded. */
    @JvmStatic
    fun convertDpsToPixels(context: Context, dps: Float): Int =
        Math.round(dps * context.resources.displayMetrics.density)
    /** A popup of [menuRes] that [anchor] opens when tapped; a chosen item goes to [listener]. */
    @JvmStatic
    fun createPopupMenu(context: Context, @MenuRes menuRes: Int, anchor: View, listener: PopupMenu.OnMenuItemClickListener): PopupMenu {
        val popup = PopupMenu(context, anchor)
        popup.inflate(menuRes)
        popup.setOnMenuItemClickListener(listener)
        // Replaces any click listener the anchor had. The popup is returned so the caller can
        // dismiss it.
        anchor.setOnClickListener { popup.show() }
        return popup
    }

    /** Focuses [view] and shows the soft keyboard for it. */
    @JvmStatic
    fun showSoftKeyboard(activity: Activity, view: View) {
        // Focus comes first, because the input method only shows for the focused view.
        view.requestFocus()
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT marks this as an implicit request, which the system may decline.
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Opens the bottom sheet holding [view] (a bottom sheet dialog's content) all the way. */
    @JvmStatic
    fun expandBottomSheetFragment(view: View?) {
        // The dialog's content sits inside the view that carries the BottomSheetBehavior. from
        // throws IllegalArgumentException if that parent has none.
        val sheet = view?.parent as? View ?: return
        com.google.android.material.bottomsheet.BottomSheetBehavior.from(sheet).state =
            com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
    }
}

/** [dp] density-independent pixels in this device's pixels, rounded. */
fun dpToPx(dp: Int, context: Context): Int = Math.round(dp * context.resources.displayMetrics.density)
