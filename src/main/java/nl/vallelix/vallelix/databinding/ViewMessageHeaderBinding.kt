/*
 * Gives typed access to a message header: a LinearLayout root with the avatar ImageView, the
 * header TextView, and an ImageView and TextView for the timestamp. Both inflate overloads inflate
 * detached, attach on request, and pass the root to bind, which casts it and looks up the four
 * children by id in constructor order.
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
 * View binding for layout/view_message_header.xml: a message's author, avatar and time.
 */
class ViewMessageHeaderBinding private constructor(
    val root: LinearLayout,
    @JvmField val messageAvatarImageView: ImageView,
    @JvmField val messageHeaderTextView: TextView,
    @JvmField val messageTimestampImageView: ImageView,
    @JvmField val messageTimestampTextView: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ViewMessageHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewMessageHeaderBinding {
            val root = inflater.inflate(R.layout.view_message_header, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout makes bind throw ClassCastException before any child
         * lookup runs.
         */
        @JvmStatic
        fun bind(rootView: View): ViewMessageHeaderBinding =
            ViewMessageHeaderBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.message_avatar_image_view),
                rootView.requireBoundView(R.id.message_header_text_view),
                rootView.requireBoundView(R.id.message_timestamp_image_view),
                rootView.requireBoundView(R.id.message_timestamp_text_view),
            )
    }
}
