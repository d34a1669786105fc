/*
 * Gives typed access to a network row: a LinearLayout with one TextView for the initial and one
 * for the name. Both inflate overloads end in bind, which casts the root and looks up the two
 * child ids.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/item_network.xml, written as the build tools would generate it.
 */
class ItemNetworkBinding private constructor(
    val root: LinearLayout,
    @JvmField val networkInitialTextView: TextView,
    @JvmField val networkNameTextView: TextView,
) {
    companion object {
        /**
         * The one-argument form passes a null parent, so the inflated row gets no layout params
         * from a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemNetworkBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemNetworkBinding {
            val root = inflater.inflate(R.layout.item_network, parent, false)
            // A null parent with attachToParent true adds nothing and raises no error; the row is
            // still bound and returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ItemNetworkBinding =
            ItemNetworkBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.network_initial_text_view),
                rootView.requireBoundView(R.id.network_name_text_view),
            )
    }
}
