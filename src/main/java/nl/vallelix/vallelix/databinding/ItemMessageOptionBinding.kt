/*
 * Gives typed access to an option row, a LinearLayout with a title and a subtitle TextView.
 * inflate always inflates detached, adds the root to parent only when asked, then calls bind,
 * which casts the root and resolves each child id through requireBoundView.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/item_message_option.xml, written as the build tools would generate it.
 */
class ItemMessageOptionBinding private constructor(
    val root: LinearLayout,
    @JvmField val optionTitle: TextView,
    @JvmField val optionSubtitle: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemMessageOptionBinding {
            // Passing parent with attach false still lets the parent shape the row's layout
            // params, and it returns the row itself rather than the parent.
            val root = inflater.inflate(R.layout.item_message_option, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ItemMessageOptionBinding =
            ItemMessageOptionBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.option_title),
                rootView.requireBoundView(R.id.option_subtitle),
            )
    }
}
