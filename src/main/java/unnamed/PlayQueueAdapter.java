/*
 * The adapter keeps no list of its own: the count and every bound row read PlaybackManager's
 * shared playlist, so the rows follow changes made to that queue. Click handlers look up the row's
 * current adapter position when tapped, so they stay correct after rows move or go away. Dragging
 * is handed to the ItemTouchHelper set from outside, and nothing in this adapter reorders the list
 * itself. The optional listener is told the index after a play or a removal.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Rows of the play queue (PlaybackManager's playlist): a tap plays the item, the handle drags it to
 * another place, the cross takes it out of the queue.
 */
public class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueAdapter.QueueViewHolder> {
    private final Activity activity;
    private QueueItemListener itemListener;
    private ItemTouchHelper itemTouchHelper;

    public PlayQueueAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItemListener(QueueItemListener listener) {
        this.itemListener = listener;
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaDataItem> queue = PlaybackManager.getInstance().getPlaylist();
        // A null playlist shows as an empty queue.
        return queue == null ? 0 : queue.size();
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.music_queue_item, parent, false);
        return new QueueViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        // Binding only happens when the count is above zero, so the playlist is not null here.
        MediaDataItem item = PlaybackManager.getInstance().getPlaylist().get(position);
        boolean current = position == PlaybackManager.getInstance().getCurrentIndex();
        holder.titleView.setText(item.k);
        // The playing item's title is blue (0xFF1E88E5), the others dark grey.
        holder.titleView.setTextColor(current ? 0xFF1E88E5 : 0xFF212121);
        holder.subtitleView.setText(item.r);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than at bind time, because removals and
            // drags shift rows without rebinding them.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            PlaybackManager.getInstance().selectAndPlay(index);
            // The whole list is redrawn so the highlight moves from the old current row to the new
            // one.
            notifyDataSetChanged();
            if (itemListener != null) itemListener.onItemChanged(index);
        });
        holder.removeView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            ArrayList<MediaDataItem> queue = PlaybackManager.getInstance().getPlaylist();
            if (index == RecyclerView.NO_POSITION || queue == null || index >= queue.size()) return;
            // The cross does nothing on the item now playing.
            if (index == PlaybackManager.getInstance().getCurrentIndex()) return;
            queue.remove(index);
            // Removing a row above the current one moves the current item up. For example, with
            // the current item at 3, removing row 1 leaves it at 2, so refreshCurrentIndex runs
            // right after the removal.
            PlaybackManager.getInstance().refreshCurrentIndex();
            // Only the removed row is announced; the rows after it shift, and their handlers still
            // read the right position at tap time.
            notifyItemRemoved(index);
            if (itemListener != null) itemListener.onItemChanged(index);
        });
        holder.dragView.setOnTouchListener((v, event) -> {
            // The drag starts as soon as the handle is touched, without the long press. Returning
            // false leaves the touch to the view's other handling.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }
            return false;
        });
    }

    static class QueueViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final ImageView dragView;
        final ImageView removeView;

        QueueViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_queue_title);
            subtitleView = itemView.findViewById(R.id.music_queue_subtitle);
            dragView = itemView.findViewById(R.id.music_queue_drag);
            removeView = itemView.findViewById(R.id.music_queue_remove);
        }
    }
}
