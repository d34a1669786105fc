/*
 * Shows each attachment chosen in the compose screen as a recycled list row with a Glide-loaded
 * thumbnail, a remove button and an upload spinner. The adapter asks isForViewType, creates
 * holders through onCreateViewHolder and hands each item to bind. bind sets visibility from the
 * model, then runs customBinding. Two factory functions supply the horizontal and vertical
 * layouts, and the vertical one also writes the file name.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.api.GlideApp
import com.vallelix.extensions.ViewUtils
import com.vallelix.extensions.inflater
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import nl.vallelix.partspoint.R

/**
 * Delegate displaying the selected attachments in the compose screen.
 */
private class ComposeAttachmentDelegate(
    @LayoutRes private val layout: Int,
    private val listener: (ComposeAttachmentUiModel) -> Unit = {},
    private val customBinding: (view: View, item: ComposeAttachmentUiModel) -> Unit = { _, _ -> },
) : AdapterDelegate<ComposeAttachmentUiModel, ComposeAttachmentDelegate.ViewHolder> {

    override fun getViewType(): Int = ComposeAttachmentUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean {
        return item is ComposeAttachmentUiModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Inflating against the parent without attaching lets the row keep its XML layout params;
        // RecyclerView attaches it later.
        return ViewHolder(parent.context.inflater.inflate(layout, parent, false))
    }

    override fun onBindViewHolder(item: ComposeAttachmentUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind before the row is shown; a click reaching the listener before any bind would
         * throw on this uninitialized property.
         */
        private lateinit var item: ComposeAttachmentUiModel

        private val itemRemoveButton: ImageButton = itemView.findViewById(R.id.itemRemoveButton)
        private val itemThumbnailImageView: ImageView = itemView.findViewById(R.id.itemThumbnailImageView)
        private val itemProgressBar: ProgressBar = itemView.findViewById(R.id.itemProgressBar)

        /**
         * Registered once per holder. Because it reads the item field at click time, a recycled
         * holder reports whichever item it last bound.
         */
        init {
            itemRemoveButton.setOnClickListener {
                listener(item)
            }
        }

        fun bind(item: ComposeAttachmentUiModel) {
            this.item = item

            ViewUtils.setVisible(itemRemoveButton, item.canDelete)

            GlideApp.with(itemView)
                .load(item.previewUri)
                .into(itemThumbnailImageView)

            // The spinner follows isUploadInProgress on every bind, so a recycled row does not
            // keep another item's state.
            ViewUtils.setVisible(itemProgressBar, item.isUploadInProgress)

            // Runs last, after the shared views are set, so a layout-specific binding can add to
            // or override them.
            customBinding(itemView, item)
        }
    }
}

/** Pictures and videos being attached, in a horizontal strip of thumbnails. */
@Suppress("FunctionName")
fun HorizontalComposeAttachmentDelegate(onDeleteClicked: (ComposeAttachmentUiModel) -> Unit): AdapterDelegate<ComposeAttachmentUiModel, *> =
    ComposeAttachmentDelegate(R.layout.item_compose_attachment_horizontal, onDeleteClicked)

/** Other files being attached, one row each with the file's name. */
@Suppress("FunctionName")
fun VerticalComposeAttachmentDelegate(onDeleteClicked: (ComposeAttachmentUiModel) -> Unit): AdapterDelegate<ComposeAttachmentUiModel, *> =
    ComposeAttachmentDelegate(R.layout.item_compose_attachment_vertical, onDeleteClicked) { view, item ->
        view.findViewById<android.widget.TextView>(R.id.itemNameTextView).text = android.net.Uri.parse(item.previewUri).lastPathSegment
    }
