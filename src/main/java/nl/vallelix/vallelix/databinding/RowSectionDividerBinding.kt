package nl.vallelix.vallelix.databinding

import android.view.View

/**
 * View binding for layout/row_section_divider.xml, written as the build tools would generate it.
 */
class RowSectionDividerBinding private constructor(val root: View) {
    companion object {
        /**
         * No cast and no lookups, so any view is accepted as the root.
         */
        @JvmStatic
        fun bind(rootView: View): RowSectionDividerBinding = RowSectionDividerBinding(rootView)
    }
}
