/*
 * Shows search-history and suggestion items as rows, given whole lists through ListAdapter.
 * DiffUtil compares items only by equality. Each bound row sends a tap on the row to onClick and a
 * tap on its delete icon to onDelete, and shows that icon only for history entries.
 */
package org.videolan.vlc.fragments.youtube

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import maxplayer.mediaplayer.videoplayer.R

/** The rows under the tube search field: searched keywords (with a delete button) or suggestions. */
class SuggestionsAdapter(
    private val onClick: (TubeSearchViewModel.HistoryItem) -> Unit,
    private val onDelete: (TubeSearchViewModel.HistoryItem) -> Unit
) : ListAdapter<TubeSearchViewModel.HistoryItem, SuggestionsAdapter.Holder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tube_suggestion, parent, false))

    /**
     * Listeners are set again on every bind because holders are recycled; each lambda captures the
     * item at this position when the row is bound.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.text
        // GONE, rather than INVISIBLE, gives the row's width to the text when the item is a
        // suggestion.
        holder.delete.visibility = if (item.isHistory) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(item) }
        holder.delete.setOnClickListener { onDelete(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.requireViewById<TextView>(R.id.tube_suggestion_text)
        val delete: ImageView = view.requireViewById<ImageView>(R.id.tube_suggestion_delete)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TubeSearchViewModel.HistoryItem>() {
            // Because identity is plain equality, an item whose text changes counts as one item
            // removed and another inserted, not as the same item updated.
            override fun areItemsTheSame(oldItem: TubeSearchViewModel.HistoryItem, newItem: TubeSearchViewModel.HistoryItem) =
                oldItem == newItem
            override fun areContentsTheSame(oldItem: TubeSearchViewModel.HistoryItem, newItem: TubeSearchViewModel.HistoryItem) =
                oldItem == newItem
        }
    }
}
