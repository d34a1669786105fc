/*
 * Draws UserUiModel items in one of three styles, chosen by type, which is fixed per delegate. The
 * holder's init wires the row and avatar taps to the item field that bind sets. For SELECTED it
 * also turns the row into a vertical, wrap-content layout. bind then fills the name, description,
 * presence and avatar, showing description and presence only for USERS. The row callback is read
 * at tap time, so a listener passed later through setListener also applies to holders already
 * made.
 */
package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.UserUiModel
import nl.vallelix.partspoint.R
import nl.vallelix.vallelix.databinding.ItemUserBinding

/**
 * A user of a list, drawn as [type] asks: tapping the row gives the user to [onUserClicked],
 * tapping the avatar to [onAvatarClicked] when one is set.
 */
class UserAdapterDelegate(
    private val type: UserListAdapter.ItemType,
    private var onUserClicked: ((UserUiModel) -> Unit)? = null,
    private val onAvatarClicked: ((UserUiModel) -> Unit)? = null
) : AdapterDelegate<UserUiModel, UserAdapterDelegate.ViewHolder> {

    fun setListener(listener: (UserUiModel) -> Unit) {
        onUserClicked = listener
    }

    /**
     * Adding the ordinal gives each style its own view type; for example, SELECTED adds 1 to the
     * class hash. Holders laid out for one style are then not reused for another.
     */
    override fun getViewType(): Int = UserUiModel::class.java.hashCode() + type.ordinal

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean = item is UserUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ItemUserBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: UserUiModel, holder: ViewHolder) = holder.bind(item)

    inner class ViewHolder(private val binding: ItemUserBinding) : RecyclerView.ViewHolder(binding.root) {

        private var item: UserUiModel? = null

        init {
            binding.root.setOnClickListener { item?.let { onUserClicked?.invoke(it) } }
            // Without an avatar callback the avatar gets no listener, so taps on it fall through
            // to the row.
            if (onAvatarClicked != null) {
                binding.userAvatarImageView.setOnClickListener { item?.let { onAvatarClicked.invoke(it) } }
            }
            if (type == UserListAdapter.ItemType.SELECTED) {
                binding.root.orientation = LinearLayout.VERTICAL
                binding.root.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        }

        fun bind(item: UserUiModel) {
            this.item = item
            binding.userNameTextView.text = item.name
            binding.userDescriptionTextView.text = item.description
            binding.userDescriptionTextView.setVisible(type == UserListAdapter.ItemType.USERS && !item.description.isNullOrEmpty())
            binding.userPresenceView.setVisible(type == UserListAdapter.ItemType.USERS && (item.isOnline || item.isDnd))
            // The background is set even when the view is hidden. When both flags are true,
            // do-not-disturb wins over online.
            binding.userPresenceView.setBackgroundResource(if (item.isDnd) R.drawable.bg_presence_dnd else R.drawable.bg_presence_online)
            if (item.avatarUrl.isNullOrEmpty()) {
                Glide.with(binding.root).clear(binding.userAvatarImageView)
            } else {
                Glide.with(binding.root).load(item.avatarUrl).circleCrop().into(binding.userAvatarImageView)
            }
        }
    }
}
