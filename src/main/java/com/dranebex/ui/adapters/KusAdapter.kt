/*
 * Lets one RecyclerView list mix kinds of item. Each KusItemView claims items through isForItem,
 * and KusAdapter uses that view's index in its list as the view type for creating and binding
 * rows.
 */
package com.dranebex.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Makes and binds the rows of one kind of item. */
internal interface KusItemView<T, VH : RecyclerView.ViewHolder> {
    fun isForItem(item: Any): Boolean

    fun onCreateViewHolder(parent: ViewGroup): VH

    fun onBindViewHolder(holder: VH, item: T)
}

/** A list of items of several kinds, each shown by its item view. */
internal class KusAdapter private constructor(
    private val itemViews: List<KusItemView<Any, RecyclerView.ViewHolder>>
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF) {

    /**
     * The first matching view wins, so with createInstance(a, b) and both matching an item, the
     * type is 0 and a makes and binds the row.
     */
    override fun getItemViewType(position: Int): Int =
        itemViews.indexOfFirst { it.isForItem(getItem(position)) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        itemViews[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        itemViews[holder.itemViewType].onBindViewHolder(holder, getItem(position))

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            // Equality decides sameness, so an item whose contents change is treated as a new
            // item, not an update.
            override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }

        @Suppress("UNCHECKED_CAST")
        fun createInstance(vararg itemViewProviders: KusItemView<*, *>): KusAdapter =
            KusAdapter(itemViewProviders.map { it as KusItemView<Any, RecyclerView.ViewHolder> })

        // Kotlin prefers this overload for a single argument; it wraps the view in an array for
        // the vararg version.
        fun createInstance(itemViewProvider: KusItemView<*, *>): KusAdapter =
            createInstance(*arrayOf(itemViewProvider))
    }
}
