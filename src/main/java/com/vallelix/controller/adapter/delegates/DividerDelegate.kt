/*
 * Renders a fixed divider row for the Divider marker object, with no data to bind.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import nl.vallelix.partspoint.R

/**
 * Delegate displaying a divider
 */
class DividerDelegate(private val context: Context) : AdapterDelegate<DividerDelegate.Divider, DividerDelegate.ViewHolder> {

    /**
     * A single instance, so every divider item in a list is the same object.
     */
    object Divider

    override fun getViewType(): Int = Divider::class.java.hashCode()

    override fun isForViewType(item: Any, adapterPosition: Int): Boolean {
        return item is Divider
    }

    override fun onCreateViewHolder(group: ViewGroup?): ViewHolder {
        // Inflated with a null root, so the layout_ attributes on the layout's own root are not
        // applied.
        return ViewHolder(context.inflater.inflate(R.layout.row_section_divider, null))
    }

    override fun onBindViewHolder(item: Divider, holder: ViewHolder) {}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
