/*
 * Binds picker entries to recipient rows. Each row shows the entry's name and, when it has an icon
 * URL, a circle-cropped icon loaded with Glide. The description line is always hidden. The entries
 * are fixed at construction, and a tap calls selectRecipient on the activity with the entry bound
 * to that row.
 */
package com.vallelix.controller.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.activities.SelectRecipientActivity
import nl.vallelix.vallelix.databinding.ItemRecipientBinding

/** The entries of one list of the recipient picker; a tap selects the entry on [activity]. */
class RecipientAdapter(
    private val activity: SelectRecipientActivity,
    private val recipients: List<RecipientViewHolder>
) : RecyclerView.Adapter<RecipientAdapter.ViewHolder>() {

    override fun getItemCount(): Int = recipients.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemRecipientBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recipient = recipients[position]
        holder.binding.recipientNameTextView.text = recipient.name
        holder.binding.recipientDescriptionTextView.setVisible(false)
        // A missing icon URL hides the avatar view and starts no load, so only entries with a URL
        // show an image.
        holder.binding.recipientAvatarImageView.setVisible(recipient.iconUrl != null)
        // Glide is bound to the activity here, so its loads follow the activity's lifecycle.
        recipient.iconUrl?.let { Glide.with(activity).load(it).circleCrop().into(holder.binding.recipientAvatarImageView) }
        holder.binding.root.setOnClickListener { activity.selectRecipient(recipient) }
    }

    class ViewHolder(val binding: ItemRecipientBinding) : RecyclerView.ViewHolder(binding.root)
}
