/*
 * Binds a FrameLayout holding a single text view, the one with the network-name id. The inflate
 * methods create the view tree, and bind performs that one lookup and keeps the result.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/dialog_content_hider.xml, written as the build tools would generate it.
 */
class DialogContentHiderBinding private constructor(
    val root: FrameLayout,
    @JvmField val contentHiderNetworkNameTextView: TextView,
) {
    companion object {
        /**
         * Inflates detached, with no parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogContentHiderBinding = inflate(inflater, null, false)

        /**
         * attachToParent only controls the later addView; a null parent leaves the view
         * unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogContentHiderBinding {
            val root = inflater.inflate(R.layout.dialog_content_hider, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a FrameLayout or the text view's id is absent.
         */
        @JvmStatic
        fun bind(rootView: View): DialogContentHiderBinding =
            DialogContentHiderBinding(
                rootView as FrameLayout,
                rootView.requireBoundView(R.id.content_hider_network_name_text_view),
            )
    }
}
