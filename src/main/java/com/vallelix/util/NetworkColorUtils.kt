package com.vallelix.util

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Menu
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Applies the selected network's colours ([NetworkColors]) to toolbars, menus and progress bars.
 */
object NetworkColorUtils {

    /**
     * Colours the toolbar (background, title, navigation and overflow icons) and the status bar
     * above it.
     */
    @JvmStatic
    fun updateToolbarAndStatusBarColors(activity: Activity, toolbar: Toolbar) {
        // The colours are read on each call, so calling again applies a newly selected network's
        // colours.
        val colors = NetworkColors.getInstance()
        toolbar.setBackgroundColor(colors.toolbarBgColor)
        toolbar.setTitleTextColor(colors.toolbarFgColor)
        toolbar.setSubtitleTextColor(colors.toolbarFgColor)
        setToolbarNavigationIconColor(toolbar, colors.toolbarFgColor)
        // mutate() keeps the tint from spreading to other views sharing the same drawable state.
        toolbar.overflowIcon?.mutate()?.setTint(colors.toolbarFgColor)
        activity.window.statusBarColor = colors.statusBarColor
    }

    /** Colours the collapsed toolbar (scrim and title) and the status bar above it; expanded, the title is white over the header image. */
    @JvmStatic
    fun updateCollapsingToolbarAndStatusBarColors(activity: Activity, collapsingToolbar: CollapsingToolbarLayout) {
        val colors = NetworkColors.getInstance()
        collapsingToolbar.setContentScrimColor(colors.toolbarBgColor)
        // The status bar scrim gets the same colour as the status bar, so collapsing shows no
        // seam.
        collapsingToolbar.setStatusBarScrimColor(colors.statusBarColor)
        collapsingToolbar.setCollapsedTitleTextColor(colors.toolbarFgColor)
        collapsingToolbar.setExpandedTitleColor(Color.WHITE)
        activity.window.statusBarColor = colors.statusBarColor
    }

    @JvmStatic
    fun setToolbarNavigationIconColor(toolbar: Toolbar, @ColorInt color: Int) {
        // mutate() keeps the tint off other toolbars using the same navigation drawable.
        toolbar.navigationIcon?.mutate()?.setTint(color)
    }

    /**
     * Tints the icons of the menu's items; items without an icon are left alone.
     */
    @JvmStatic
    @JvmOverloads
    fun setMenuIconsTint(menu: Menu, @ColorInt color: Int = NetworkColors.getInstance().toolbarFgColor) {
        // Only top-level items are tinted; submenu icons keep their colour.
        for (index in 0 until menu.size()) {
            // mutate() keeps the tint from changing the same icon elsewhere.
            menu.getItem(index).icon?.mutate()?.setTint(color)
        }
    }

    @JvmStatic
    fun setDefaultProgressBarColor(progressBar: ProgressBar) {
        // Progress bars take the toolbar's background colour, not its foreground.
        val tint = ColorStateList.valueOf(NetworkColors.getInstance().toolbarBgColor)
        // Both tint lists are set, so determinate and indeterminate bars match.
        progressBar.indeterminateTintList = tint
        progressBar.progressTintList = tint
    }
}
