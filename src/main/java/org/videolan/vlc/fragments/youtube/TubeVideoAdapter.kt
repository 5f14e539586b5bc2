/*
 * Four RecyclerView adapters for the tube home screen. The video list holds the video rows plus an
 * optional loading row after them. The loading list shows placeholder rows while the first list
 * loads. The category list keeps only the chips marked to be shown. The history list lets
 * ListAdapter diff each new list it is given. Each adapter passes the item bound to a row to the
 * click callback from its constructor, and Glide loads thumbnails straight into the row's image
 * view.
 */
package org.videolan.vlc.fragments.youtube

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import maxplayer.mediaplayer.videoplayer.R
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem

/** The video rows of the tube home, with a loading row at the end while more are coming. */
class TubeVideoAdapter(
    private val onClick: (TubeVideoItem) -> Unit,
    private val onFavoriteClick: (TubeVideoItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own list of item references, so later changes to the caller's list do not
     * reach it; positions below its size are video rows.
     */
    private val items = ArrayList<TubeVideoItem>()
    /**
     * When true, getItemCount adds one row after the videos, and that row is drawn as the footer.
     */
    private var footerVisible = false

    /**
     * Replaces the whole list and redraws every row without per-row animations; an empty list
     * leaves no video rows but keeps the footer if it is on.
     */
    fun setItems(list: List<TubeVideoItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Shows or hides the loading row at the end. */
    fun setEmptyVisible(visible: Boolean) {
        // Returns early when nothing changes, so repeated calls with the same value cause no full
        // redraw.
        if (footerVisible == visible) return
        footerVisible = visible
        notifyDataSetChanged()
    }

    /**
     * Example: 10 videos with the footer on give 11 rows, and position 10 is the footer.
     */
    override fun getItemCount(): Int = items.size + if (footerVisible) 1 else 0

    /**
     * Since the count adds at most one extra row, the only footer position is items.size.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_VIDEO else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_VIDEO) {
            VideoHolder(inflater.inflate(R.layout.item_tube_video, parent, false))
        } else {
            // The footer holder has no fields; onBindViewHolder skips it, so the layout shows as
            // inflated.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_tube_footer, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is VideoHolder) return
        val item = items[position]
        holder.title.text = item.title
        holder.channel.text = item.channelTitle
        holder.favorite.isSelected = item.isFavorite
        // Glide ties the request to the image view, so a recycled view drops its earlier load in
        // favour of this one.
        Glide.with(holder.thumbnail).load(item.thumbnailUrl).into(holder.thumbnail)
        // Listeners are set again on each bind, so a recycled holder reports the item it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
        holder.favorite.setOnClickListener { onFavoriteClick(item) }
    }

    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.requireViewById<ImageView>(R.id.tube_video_thumb)
        val title: TextView = view.requireViewById<TextView>(R.id.tube_video_title)
        val channel: TextView = view.requireViewById<TextView>(R.id.tube_video_channel)
        val favorite: ImageView = view.requireViewById<ImageView>(R.id.tube_video_favorite)
    }

    companion object {
        private const val TYPE_VIDEO = 0
        private const val TYPE_FOOTER = 1
    }
}

/** Grey placeholder rows while the first list loads. */
class TubeLoadingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The count is fixed at six, whatever the screen size.
     */
    override fun getItemCount(): Int = 6

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tube_loading, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}

/** The category chips of the tube home. */
class TubeCategoryAdapter(
    private val onClick: (maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory) -> Unit
) : RecyclerView.Adapter<TubeCategoryAdapter.Holder>() {
    private val items = ArrayList<maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory>()

    fun setItems(list: List<maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory>) {
        // Categories with show false are dropped before storing, so positions index only visible
        // chips; five categories with two hidden give three chips.
        val copy = ArrayList(list.filter { it.show })
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tube_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The selected state marks the current chip.
        holder.title.isSelected = item.selected
        holder.title.setOnClickListener { onClick(item) }
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)
}

/** The videos played last, in a row. */
class TubeHistoryAdapter(
    private val onClick: (TubeVideoItem) -> Unit
) : androidx.recyclerview.widget.ListAdapter<TubeVideoItem, TubeHistoryAdapter.Holder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tube_history, parent, false))

    /**
     * getItem reads the list last given to submitList, after the diff has been applied.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        Glide.with(holder.thumbnail).load(item.thumbnailUrl).into(holder.thumbnail)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.requireViewById<ImageView>(R.id.tube_history_thumb)
        val title: TextView = view.requireViewById<TextView>(R.id.tube_history_title)
    }

    companion object {
        private val DIFF = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<TubeVideoItem>() {
            // Rows match by videoId, so an item whose other fields change keeps its row and is
            // rebound in place.
            override fun areItemsTheSame(oldItem: TubeVideoItem, newItem: TubeVideoItem) = oldItem.videoId == newItem.videoId
            // Uses the item's equals to decide whether a matched row needs rebinding.
            override fun areContentsTheSame(oldItem: TubeVideoItem, newItem: TubeVideoItem) = oldItem == newItem
        }
    }
}
