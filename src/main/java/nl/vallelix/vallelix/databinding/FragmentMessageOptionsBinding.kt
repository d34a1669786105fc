/*
 * Binds a layout whose root is itself the options RecyclerView, so root and messageOptionsList are
 * the same object. No child lookup takes place, so the cast is bind's only check.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_message_options.xml, written as the build tools would generate it.
 */
class FragmentMessageOptionsBinding private constructor(
    val root: RecyclerView,
    @JvmField val messageOptionsList: RecyclerView,
) {
    companion object {
        /**
         * Inflates with no parent and no attaching.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMessageOptionsBinding = inflate(inflater, null, false)

        /**
         * Inflates detached, then adds the view to parent only on request.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMessageOptionsBinding {
            val root = inflater.inflate(R.layout.fragment_message_options, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Any view that is not a RecyclerView fails with ClassCastException; no id is checked.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentMessageOptionsBinding =
            FragmentMessageOptionsBinding(rootView as RecyclerView, rootView as RecyclerView)
    }
}
