/*
 * Holds typed references to the compose-update views that callers work with: the recipient row,
 * the content editor and its mentions list, the URL embed preview with its remove button, the
 * image and file lists, and the bottom bar with attach, mention, progress and send controls. The
 * constructor is private, so a binding comes only from the companion. inflate builds the view tree
 * and passes its root to bind, which resolves every field by id in constructor order. The fields
 * are @JvmField, so Java reads them as plain fields, while root stays a property that Java reaches
 * through getRoot().
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_compose_update.xml, written as the build tools would generate it.
 */
class ActivityComposeUpdateBinding private constructor(
    val root: LinearLayout,
    @JvmField val recipientLinearLayout: LinearLayout,
    @JvmField val composeToTextView: TextView,
    @JvmField val recipientIconImageView: ImageView,
    @JvmField val recipientIconTextView: TextView,
    @JvmField val recipientTextView: TextView,
    @JvmField val contentEditText: EditText,
    @JvmField val mentionsRecyclerView: RecyclerView,
    @JvmField val urlEmbedPlaceholderImageView: ImageView,
    @JvmField val urlEmbedRelativeLayout: RelativeLayout,
    @JvmField val urlEmbedRemoveImageButton: ImageButton,
    @JvmField val imagesRecyclerView: RecyclerView,
    @JvmField val filesRecyclerView: RecyclerView,
    @JvmField val bottomActionButtonsLinearLayout: LinearLayout,
    @JvmField val attachImageButton: ImageButton,
    @JvmField val contentMentionImageButton: ImageButton,
    @JvmField val sendingProgress: ProgressBar,
    @JvmField val sendImageButton: ImageButton,
) {
    /**
     * The companion's factories are the only way to get a binding; bind also serves callers that
     * already hold an inflated view.
     */
    companion object {
        /**
         * Convenience overload with no parent and no attaching, so the caller places the returned
         * root itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityComposeUpdateBinding = inflate(inflater, null, false)

        /**
         * A non-null parent still lets LayoutInflater build layout params for the root from its
         * layout_ attributes, even though attachToRoot is false.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityComposeUpdateBinding {
            // attachToRoot is kept false because LayoutInflater.inflate returns the parent, not
            // the new view, when it attaches, and bind needs this layout's own LinearLayout root.
            val root = inflater.inflate(R.layout.activity_compose_update, parent, false)
            // The view is attached by hand after inflation. When attachToParent is true but parent
            // is null, the safe call skips addView and the view comes back detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root is cast to LinearLayout, so passing the root of any other layout throws
         * ClassCastException. Each requireBoundView type is inferred from the constructor
         * parameter at the same position, so these lines must keep the constructor's order.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityComposeUpdateBinding =
            ActivityComposeUpdateBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.recipient_linear_layout),
                rootView.requireBoundView(R.id.compose_to_text_view),
                rootView.requireBoundView(R.id.recipient_icon_image_view),
                rootView.requireBoundView(R.id.recipient_icon_text_view),
                rootView.requireBoundView(R.id.recipient_text_view),
                rootView.requireBoundView(R.id.content_edit_text),
                rootView.requireBoundView(R.id.mentions_recycler_view),
                rootView.requireBoundView(R.id.url_embed_placeholder_image_view),
                rootView.requireBoundView(R.id.url_embed_relative_layout),
                rootView.requireBoundView(R.id.url_embed_remove_image_button),
                rootView.requireBoundView(R.id.images_recycler_view),
                rootView.requireBoundView(R.id.files_recycler_view),
                rootView.requireBoundView(R.id.bottom_action_buttons_linear_layout),
                rootView.requireBoundView(R.id.attach_image_button),
                rootView.requireBoundView(R.id.content_mention_image_button),
                rootView.requireBoundView(R.id.sending_progress),
                rootView.requireBoundView(R.id.send_image_button),
            )
    }
}
