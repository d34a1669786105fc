/*
 * Shows a fixed list of networks, each row holding the network's name and a one-letter initial.
 * The list is taken at construction and is not changed here. RecyclerView inflates a row binding
 * in onCreateViewHolder, then onBindViewHolder hands the network at that position to the holder's
 * bind. The holder's tap calls back into the activity it was given.
 */
package com.vallelix.controller.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.ui.activities.SelectNetworkActivity
import nl.vallelix.vallelix.databinding.ItemNetworkBinding

/**
 * Lists the user's networks; tapping one hands it to [SelectNetworkActivity.onNetworkSelected].
 */
class NetworkListAdapter(
    private val activity: SelectNetworkActivity,
    private val networks: List<NetworkResponse>,
) : RecyclerView.Adapter<NetworkListAdapter.NetworkViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkViewHolder =
        NetworkViewHolder(ItemNetworkBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: NetworkViewHolder, position: Int) {
        holder.bind(networks[position])
    }

    override fun getItemCount(): Int = networks.size

    inner class NetworkViewHolder(private val binding: ItemNetworkBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(network: NetworkResponse) {
            val name = network.name.orEmpty()
            binding.networkNameTextView.text = name
            // Leading spaces are trimmed first, so " alpha" gives "A". A null or blank name leaves
            // the initial empty rather than throwing.
            binding.networkInitialTextView.text = name.trim().take(1).uppercase()
            // The listener is set again on every bind, so a recycled row reports the network it
            // shows now.
            binding.root.setOnClickListener { activity.onNetworkSelected(network) }
        }
    }
}
