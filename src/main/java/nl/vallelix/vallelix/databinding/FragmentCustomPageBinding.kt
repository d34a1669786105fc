/*
 * Binds a ScrollView whose one referenced child is an AztecText view from the WordPress Aztec
 * editor library, found by the id page. inflate builds and binds the tree; bind on its own wraps
 * an existing view.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import nl.vallelix.vallelix.R
import org.wordpress.aztec.AztecText

/**
 * View binding for layout/fragment_custom_page.xml: the page's HTML body, scrolling.
 */
class FragmentCustomPageBinding private constructor(
    val root: ScrollView,
    @JvmField val page: AztecText,
) {
    companion object {
        /**
         * Inflates detached, with no parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentCustomPageBinding = inflate(inflater, null, false)

        /**
         * Adds the view to parent afterwards only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCustomPageBinding {
            val root = inflater.inflate(R.layout.fragment_custom_page, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The ScrollView cast runs first; after it, a missing page id throws with that id's name.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentCustomPageBinding =
            FragmentCustomPageBinding(rootView as ScrollView, rootView.requireBoundView(R.id.page))
    }
}
