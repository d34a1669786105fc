/*
 * Holds three text views under a LinearLayout, one each for a personal, a shared group and an
 * individual group task. inflate builds and binds the tree. bind finds the three views by id in
 * that order and fails on the first one that is absent.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_options_task_create.xml: the kinds of task to create.
 */
class FragmentOptionsTaskCreateBinding private constructor(
    val root: LinearLayout,
    @JvmField val personalTaskContainer: TextView,
    @JvmField val sharedGroupTaskContainer: TextView,
    @JvmField val individualGroupTaskContainer: TextView,
) {
    companion object {
        /**
         * Inflates with a null parent and leaves the view detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOptionsTaskCreateBinding = inflate(inflater, null, false)

        /**
         * The parent, if given, supplies layout params during inflation and receives the view only
         * when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOptionsTaskCreateBinding {
            val root = inflater.inflate(R.layout.fragment_options_task_create, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException for a non-LinearLayout root before any of the three lookups
         * run.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentOptionsTaskCreateBinding =
            FragmentOptionsTaskCreateBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.personalTaskContainer),
                rootView.requireBoundView(R.id.sharedGroupTaskContainer),
                rootView.requireBoundView(R.id.individualGroupTaskContainer),
            )
    }
}
