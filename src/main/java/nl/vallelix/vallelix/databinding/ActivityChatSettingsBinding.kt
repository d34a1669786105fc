/*
 * Gives typed access to the views of the chat settings layout. Both inflate overloads end in bind,
 * which casts the root to LinearLayout and resolves each child by id through requireBoundView,
 * passing them in constructor order.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_chat_settings.xml.
 */
class ActivityChatSettingsBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val nestedScrollView: NestedScrollView,
    @JvmField val avatarImageView: ImageView,
    @JvmField val changeAvatarImageView: ImageView,
    @JvmField val titleTextView: TextView,
    @JvmField val titleEditText: EditText,
    @JvmField val participantsCountTextView: TextView,
    @JvmField val addParticipantsLabel: TextView,
    @JvmField val participantsRecyclerView: RecyclerView,
) {
    /**
     * The constructor is private, so instances are made only through these methods.
     */
    companion object {
        /**
         * Without a parent, the layout is inflated detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityChatSettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityChatSettingsBinding {
            // With attachToRoot false, inflate returns the new layout itself rather than the
            // parent, so bind gets the layout root. The parent still supplies its layout params.
            val root = inflater.inflate(R.layout.activity_chat_settings, parent, false)
            // Attaching happens here by hand, only when asked; a null parent attaches nothing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast throws ClassCastException when the given root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityChatSettingsBinding =
            ActivityChatSettingsBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.nestedScrollView),
                rootView.requireBoundView(R.id.avatarImageView),
                rootView.requireBoundView(R.id.changeAvatarImageView),
                rootView.requireBoundView(R.id.titleTextView),
                rootView.requireBoundView(R.id.titleEditText),
                rootView.requireBoundView(R.id.participantsCountTextView),
                rootView.requireBoundView(R.id.addParticipantsLabel),
                rootView.requireBoundView(R.id.participantsRecyclerView),
            )
    }
}
