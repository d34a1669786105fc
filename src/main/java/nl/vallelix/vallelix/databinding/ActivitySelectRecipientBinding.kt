/*
 * Wraps the inflated select-recipient screen in an object holding typed references to its toolbar,
 * two titled recipient lists with a separator between them, and a subtitle for the second list.
 * Callers either inflate the layout through one of the two inflate methods or pass an existing
 * view to bind. Both inflate paths end in bind, which does every lookup once, so later code reads
 * fields instead of searching the view tree.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_select_recipient.xml, written as the build tools would generate it.
 */
class ActivitySelectRecipientBinding private constructor(
    val root: LinearLayout,
    @JvmField val selectRecipientToolbar: Toolbar,
    @JvmField val selectRecipientListTitle1: TextView,
    @JvmField val selectRecipientList1: RecyclerView,
    @JvmField val selectRecipientSeparator: View,
    @JvmField val selectRecipientListTitle2: TextView,
    @JvmField val selectRecipientSubTitle2: TextView,
    @JvmField val selectRecipientList2: RecyclerView,
) {
    companion object {
        /**
         * Shorthand for the three-argument inflate with no parent and no attaching, so the root
         * gets no layout params from a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySelectRecipientBinding = inflate(inflater, null, false)

        /**
         * The inflater is always told not to attach, because with attaching it would return the
         * parent instead of this layout's root, and bind needs the root. Adding to parent is done
         * by hand afterwards; with attachToParent true but a null parent, the view stays detached
         * and is still bound.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySelectRecipientBinding {
            val root = inflater.inflate(R.layout.activity_select_recipient, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException if the view is not a LinearLayout, otherwise the
         * NullPointerException from requireBoundView naming the first missing id, checked in field
         * order.
         */
        @JvmStatic
        fun bind(rootView: View): ActivitySelectRecipientBinding =
            ActivitySelectRecipientBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.select_recipient_toolbar),
                rootView.requireBoundView(R.id.select_recipient_list_title1),
                rootView.requireBoundView(R.id.select_recipient_list1),
                rootView.requireBoundView(R.id.select_recipient_separator),
                rootView.requireBoundView(R.id.select_recipient_list_title2),
                rootView.requireBoundView(R.id.select_recipient_sub_title2),
                rootView.requireBoundView(R.id.select_recipient_list2),
            )
    }
}
