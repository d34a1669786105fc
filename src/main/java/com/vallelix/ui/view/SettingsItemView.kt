/*
 * Builds a horizontal settings row from an inflated layout: a title, an optional subtitle, and a
 * trailing indicator that is an arrow, a switch or nothing. Construction inflates the layout,
 * binds the child views, reads the XML attributes into the title, subTitle and indicator fields,
 * and then pushes those values into the views through the same public setters that callers use
 * later. The setters write to the views directly and do not update those fields, which only carry
 * the XML values through construction.
 */
package com.vallelix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.vallelix.extensions.ViewUtils
import com.vallelix.util.dpToPx
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.R.styleable

class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each value is the integer that the settingsIndicator XML attribute carries, and
     * applyAttributes maps back by comparing value, so changing a number changes which XML value
     * selects that entry.
     */
    enum class Indicator(val value: Int) {
        NONE(0),
        ARROW(1),
        SWITCH(2)
    }

    private lateinit var itemSettingTitle: TextView
    private lateinit var itemSettingSubtitle: TextView
    private lateinit var itemSettingSwitch: Switch
    private lateinit var itemSettingArrow: ImageView

    private var title: String? = null
    private var subTitle: String? = null
    /**
     * Used when the attribute is absent, or when its number matches no entry.
     */
    private var indicator: Indicator = Indicator.ARROW

    /**
     * The fields above are declared before this block, so they are already set to their defaults
     * when it runs and the values assigned during applyAttributes are not overwritten afterwards.
     */
    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below find them; every setter uses these lateinit views and throws if called before this
        // point.
        inflate(context, R.layout.layout_settings_item, this)
        itemSettingTitle = findViewById(R.id.itemSettingTitle)
        itemSettingSubtitle = findViewById(R.id.itemSettingSubtitle)
        itemSettingSwitch = findViewById(R.id.itemSettingSwitch)
        itemSettingArrow = findViewById(R.id.itemSettingArrow)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val padding = dpToPx(16, context)
        setPadding(padding, padding, padding, padding)

        // Must run before the three setters so that they apply the XML values rather than the
        // field defaults.
        applyAttributes(context, attrs)

        setTitle(title)
        setSubtitle(subTitle)
        setIndicator(indicator)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // The constructor's defStyleAttr and defStyleRes are not passed here, so only attrs and
        // the theme supply values.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.SettingsItemView, 0, 0)
        try {
            title = typedArray.getString(styleable.SettingsItemView_settingsTitle)
            subTitle = typedArray.getString(styleable.SettingsItemView_settingsSubtitle)

            val indicatorValue = typedArray.getInt(styleable.SettingsItemView_settingsIndicator, Indicator.ARROW.value)
            // For example, a value of 2 selects SWITCH, while 7 matches no entry and falls back to
            // ARROW.
            indicator = Indicator.values().firstOrNull { it.value == indicatorValue } ?: Indicator.ARROW
        } finally {
            // Recycled in finally so the typed array is released even if a read throws.
            typedArray.recycle()
        }
    }

    fun setTitle(title: String?) {
        itemSettingTitle.text = title
    }

    fun setSubtitle(subtitle: String?) {
        itemSettingSubtitle.text = subtitle
        // The subtitle view counts as visible only when the text has a non-whitespace character,
        // so null, "" and "  " all hide it.
        ViewUtils.setVisible(itemSettingSubtitle, !subtitle.isNullOrBlank())
    }

    fun setChecked(isChecked: Boolean) {
        // Removing the listener first means this programmatic change notifies no one, but any
        // listener set earlier is gone after the call and must be set again.
        itemSettingSwitch.setOnCheckedChangeListener(null)
        itemSettingSwitch.isChecked = isChecked
    }

    /**
     * Makes at most one of the arrow and the switch visible, and makes neither visible for NONE.
     */
    fun setIndicator(indicator: Indicator) {
        when (indicator) {
            Indicator.NONE -> {
                ViewUtils.setVisible(itemSettingArrow, false)
                ViewUtils.setVisible(itemSettingSwitch, false)
            }
            Indicator.ARROW -> {
                ViewUtils.setVisible(itemSettingArrow, true)
                ViewUtils.setVisible(itemSettingSwitch, false)
            }
            Indicator.SWITCH -> {
                ViewUtils.setVisible(itemSettingArrow, false)
                ViewUtils.setVisible(itemSettingSwitch, true)
            }
        }
    }
}
