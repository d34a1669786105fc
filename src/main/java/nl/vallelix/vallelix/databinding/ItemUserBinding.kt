/*
 * Gives typed access to a user row: an avatar ImageView, a plain View for presence, and name and
 * description TextViews under a LinearLayout root. There is no parent-less inflate overload;
 * inflate inflates detached, attaches on request, and hands the row to bind.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/item_user.xml: a user's avatar, presence dot, name and description.
 */
class ItemUserBinding private constructor(
    val root: LinearLayout,
    @JvmField val userAvatarImageView: ImageView,
    @JvmField val userPresenceView: View,
    @JvmField val userNameTextView: TextView,
    @JvmField val userDescriptionTextView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemUserBinding {
            val root = inflater.inflate(R.layout.item_user, parent, false)
            // When attachToParent is true but parent is null, the row is returned unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast to LinearLayout throws ClassCastException when bind is given any other root
         * view.
         */
        @JvmStatic
        fun bind(rootView: View): ItemUserBinding =
            ItemUserBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.user_avatar_image_view),
                rootView.requireBoundView(R.id.user_presence_view),
                rootView.requireBoundView(R.id.user_name_text_view),
                rootView.requireBoundView(R.id.user_description_text_view),
            )
    }
}
