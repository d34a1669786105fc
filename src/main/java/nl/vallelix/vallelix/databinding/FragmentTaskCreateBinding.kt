/*
 * Binds a task editing form in a ScrollView. It holds a container for picking the recipient, two
 * assignee rows (one with an icon text, one with an avatar and a name), title and description
 * fields, due date texts with a clear button, an attach button with its limit text, and separate
 * lists for images and files. inflate builds the tree, and bind performs sixteen id lookups in
 * field order, so the first absent id is the one reported. The binding only holds these views and
 * does not show or hide any of them.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.ui.view.imageView.AvatarImageView
import nl.vallelix.vallelix.R

/**
 * View binding for layout/fragment_task_create.xml: a new or edited task's assignee, title, description, due date and attachments.
 */
class FragmentTaskCreateBinding private constructor(
    val root: ScrollView,
    @JvmField val recipientSelectionContainer: FrameLayout,
    @JvmField val assignToGroup: LinearLayout,
    @JvmField val iconTextView: TextView,
    @JvmField val assignToIdGroup: LinearLayout,
    @JvmField val avatarImageView: AvatarImageView,
    @JvmField val assignedToNameTextView: TextView,
    @JvmField val taskTitleEditText: EditText,
    @JvmField val descriptionEditText: EditText,
    @JvmField val dueDateSelectionTextView: TextView,
    @JvmField val dueDateDateTextView: TextView,
    @JvmField val dueDateTimeTextView: TextView,
    @JvmField val dateSelectionClearButton: ImageButton,
    @JvmField val attachImageButton: ImageButton,
    @JvmField val maxAttachmentTextView: TextView,
    @JvmField val imagesRecyclerView: RecyclerView,
    @JvmField val filesRecyclerView: RecyclerView,
) {
    companion object {
        /**
         * Inflates with no parent and leaves the view detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentTaskCreateBinding = inflate(inflater, null, false)

        /**
         * The inflater never attaches, so it returns this layout's ScrollView root for bind.
         * Adding to parent follows only when requested, and never for a null parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTaskCreateBinding {
            val root = inflater.inflate(R.layout.fragment_task_create, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each found view is cast to its field's type where it is passed to the constructor. An id
         * that exists but names a view of another type, for example a plain View where an
         * ImageButton is expected, throws ClassCastException here rather than
         * NullPointerException.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentTaskCreateBinding =
            FragmentTaskCreateBinding(
                rootView as ScrollView,
                rootView.requireBoundView(R.id.recipientSelectionContainer),
                rootView.requireBoundView(R.id.assignToGroup),
                rootView.requireBoundView(R.id.iconTextView),
                rootView.requireBoundView(R.id.assignToIdGroup),
                rootView.requireBoundView(R.id.avatarImageView),
                rootView.requireBoundView(R.id.assignedToNameTextView),
                rootView.requireBoundView(R.id.taskTitleEditText),
                rootView.requireBoundView(R.id.descriptionEditText),
                rootView.requireBoundView(R.id.dueDateSelectionTextView),
                rootView.requireBoundView(R.id.dueDateDateTextView),
                rootView.requireBoundView(R.id.dueDateTimeTextView),
                rootView.requireBoundView(R.id.dateSelectionClearButton),
                rootView.requireBoundView(R.id.attachImageButton),
                rootView.requireBoundView(R.id.maxAttachmentTextView),
                rootView.requireBoundView(R.id.imagesRecyclerView),
                rootView.requireBoundView(R.id.filesRecyclerView),
            )
    }
}
