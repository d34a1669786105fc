/*
 * Shows each AttachmentUiModel as a one-line row with a label, and forwards a tap with the bound
 * attachment. The label depends on the kind: images, videos and files use their name, a URL
 * attachment uses its address, and a slider gets no text.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.partspoint.R

/** A file attached to a task, one row with its name; tapping it gives it to [onAttachmentClicked]. */
class TaskAttachmentDelegate(
    private val onAttachmentClicked: (AttachmentUiModel) -> Unit
) : AdapterDelegate<AttachmentUiModel, TaskAttachmentDelegate.ViewHolder> {

    /**
     * The view type is the layout resource id, not a class hash as in the other delegates. It
     * stays distinct only while no other delegate in the same adapter returns this id.
     */
    override fun getViewType(): Int = R.layout.item_task_attachment

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is AttachmentUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(parent.context.inflater.inflate(R.layout.item_task_attachment, parent, false))

    override fun onBindViewHolder(item: AttachmentUiModel, holder: ViewHolder) {
        holder.name.text = when (item) {
            is AttachmentUiModel.Image -> item.name
            is AttachmentUiModel.Video -> item.name
            is AttachmentUiModel.File -> item.name
            is AttachmentUiModel.Url -> item.url
            is AttachmentUiModel.Slider -> null
        }
        holder.itemView.setOnClickListener { onAttachmentClicked(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.attachmentNameTextView)
    }
}
