/*
 * Gives typed access to the views of the compose news layout, including a nested
 * RowSectionDividerBinding for the acknowledgeable divider. Both inflate overloads end in bind,
 * which casts the root to LinearLayout and resolves each child by its snake_case id through
 * requireBoundView, passing them in constructor order. Adding a view means adding a constructor
 * field and its lookup at the same position.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.vallelix.vallelix.R

/**
 * View binding for layout/activity_compose_news.xml, written as the build tools would generate it.
 */
class ActivityComposeNewsBinding private constructor(
    val root: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val swipeRefreshLayout: SwipeRefreshLayout,
    @JvmField val coverImageView: ImageView,
    @JvmField val coverImageButton: ImageButton,
    @JvmField val recipientSelectionTextView: TextView,
    @JvmField val recipientSelectionButton: Button,
    @JvmField val titleEditText: EditText,
    @JvmField val bodyEditText: EditText,
    @JvmField val videoViews: FrameLayout,
    @JvmField val videoPreviewImageView: ImageView,
    @JvmField val videoProgress: ProgressBar,
    @JvmField val videoRemoveButton: ImageButton,
    @JvmField val imagesRecyclerView: RecyclerView,
    @JvmField val filesRecyclerView: RecyclerView,
    @JvmField val commentsSwitch: SwitchCompat,
    @JvmField val acknowledgeableDivider: RowSectionDividerBinding,
    @JvmField val acknowledgeableTextView: TextView,
    @JvmField val acknowledgeableSwitch: SwitchCompat,
) {
    /**
     * Factory methods; the constructor is private, so bindings come only from here.
     */
    companion object {
        /**
         * The one-argument form inflates with no parent and never attaches.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityComposeNewsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityComposeNewsBinding {
            // attachToRoot is false, so inflate returns the layout root itself, not the parent.
            // The parent still supplies layout params.
            val root = inflater.inflate(R.layout.activity_compose_news, parent, false)
            // Added by hand only when attachToParent is true and a parent exists.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException if the root is not a LinearLayout. The divider binding is
         * built by handing the view found under acknowledgeable_divider to
         * RowSectionDividerBinding.bind.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityComposeNewsBinding =
            ActivityComposeNewsBinding(
                rootView as LinearLayout,
                rootView.requireBoundView(R.id.toolbar),
                rootView.requireBoundView(R.id.swipe_refresh_layout),
                rootView.requireBoundView(R.id.cover_image_view),
                rootView.requireBoundView(R.id.cover_image_button),
                rootView.requireBoundView(R.id.recipient_selection_text_view),
                rootView.requireBoundView(R.id.recipient_selection_button),
                rootView.requireBoundView(R.id.title_edit_text),
                rootView.requireBoundView(R.id.body_edit_text),
                rootView.requireBoundView(R.id.video_views),
                rootView.requireBoundView(R.id.video_preview_image_view),
                rootView.requireBoundView(R.id.video_progress),
                rootView.requireBoundView(R.id.video_remove_button),
                rootView.requireBoundView(R.id.images_recycler_view),
                rootView.requireBoundView(R.id.files_recycler_view),
                rootView.requireBoundView(R.id.comments_switch),
                RowSectionDividerBinding.bind(rootView.requireBoundView(R.id.acknowledgeable_divider)),
                rootView.requireBoundView(R.id.acknowledgeable_text_view),
                rootView.requireBoundView(R.id.acknowledgeable_switch),
            )
    }
}
