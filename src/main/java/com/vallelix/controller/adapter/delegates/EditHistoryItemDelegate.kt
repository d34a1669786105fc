/*
 * Shows one version of a message in its edit history, reusing the timeline's renderers for body,
 * attachments, avatar and header. Each holder builds its renderers once from the binding's views.
 * bind feeds every renderer the same item, then dims older versions and writes a posted-on or
 * edited-on timestamp.
 */
package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.ViewUtils
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.EditHistoryUiModel
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ItemEditHistoryBinding

/** Delegate for an item in the edit history */
class EditHistoryItemDelegate : AdapterDelegate<EditHistoryUiModel, EditHistoryItemDelegate.ViewHolder> {

    override fun getViewType(): Int = EditHistoryUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean {
        return item is EditHistoryUiModel
    }

    override fun onCreateViewHolder(group: ViewGroup): ViewHolder {
        val binding = ItemEditHistoryBinding.inflate(group.context.inflater, group, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(item: EditHistoryUiModel, holder: ViewHolder) = holder.bind(item)

    inner class ViewHolder(
        private val binding: ItemEditHistoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var item: EditHistoryUiModel? = null

        private val headerViewBinding = binding.messageHeaderView

        // Renderers hold their target views, so they are created once per holder and only render
        // is called on each bind.
        private val tileHeaderRenderer = TileHeaderRenderer<EditHistoryUiModel>(headerViewBinding.messageHeaderTextView)
        private val avatarRenderer = UserAuthorAvatarRenderer<EditHistoryUiModel>(itemView, headerViewBinding.messageAvatarImageView, headerViewBinding.messageHeaderTextView)

        private val bodyRenderer =
            BodyRenderer(binding.messageBodyView.messageBodyText, binding.messageReadMoreView.messageReadMoreText)
        // Casts the root to ViewGroup; the cast throws if the layout root is a plain View.
        private val attachmentRenderer = AttachmentRenderer(
            itemView as ViewGroup,
            binding.messageEmbedView.messageEmbedLayout
        )

        // The link colour and the timestamp icon do not depend on the item, so they are set once
        // here rather than on every bind.
        init {
            val networkColors = NetworkColors.getInstance()

            headerViewBinding.messageHeaderTextView.setLinkTextColor(networkColors.defaultPrimaryTextColor)
            ViewUtils.setVisible(headerViewBinding.messageTimestampImageView, true)
        }

        fun bind(item: EditHistoryUiModel) {
            this.item = item

            bodyRenderer.render(item)
            attachmentRenderer.render(item)
            avatarRenderer.render(item)
            tileHeaderRenderer.render(item)

            // The overlay covers every version except the latest.
            ViewUtils.setVisible(binding.editedOverlay, !item.isLatest)

            // The original post gets the posted-on wording and each later version the edited-on
            // wording; both receive item.date formatted as a localized date, then a localized
            // time.
            headerViewBinding.messageTimestampTextView.text =
                if (item.isOriginal) {
                    itemView.context.getString(
                        R.string.MESSAGE_HISTORY_POSTED_ON,
                        DateUtil.DATE_FORMAT_LOCALIZED.format(item.date),
                        DateUtil.TIME_FORMAT_LOCALIZED.format(item.date)
                    )
                } else {
                    itemView.context.getString(
                        R.string.MESSAGE_HISTORY_EDITED_ON,
                        DateUtil.DATE_FORMAT_LOCALIZED.format(item.date),
                        DateUtil.TIME_FORMAT_LOCALIZED.format(item.date)
                    )
                }
        }
    }
}
