/*
 * RecyclerView adapter that shows video bookmarks, each row with a title, a formatted time and a
 * menu icon. Row clicks and menu clicks go to an optional listener as action 0 and action 1,
 * together with the row position. With no listener set, clicks do nothing. The bookmark list is
 * held by reference, as passed to the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoBookMark;

public class VideoBookmarkAdapter extends RecyclerView.Adapter<VideoBookmarkAdapter.BookmarkViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<VideoBookMark> bookmarks;
    private Context context;
    /**
     * Optional; set through setListener, and each click checks for null before reporting.
     */
    private OnBookmarkClickListener listener;
    public VideoBookmarkAdapter(Context context, ArrayList<VideoBookMark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
    }

    private final void notifyPrimaryClick(int position, View view) {
        if (this.listener != null) {
            // Action type 0 marks a click on the row itself.
            this.listener.onItemAction(view, 0, position);
        }
    }

    private final void notifySecondaryClick(int position, View view) {
        if (this.listener != null) {
            // Action type 1 marks a click on the row's menu icon.
            this.listener.onItemAction(view, 1, position);
        }

    }
    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        // Listeners are set again on every bind, so a recycled holder reports the position from
        // its latest bind.
        holder.itemView.setOnClickListener((view) ->
                {
                    notifyPrimaryClick(position, view);
                }
        );
        VideoBookMark bookmark = this.bookmarks.get(position);
        holder.titleView.setText(bookmark.title);
        // The bookmark's time is shown through AppUtils2.formatTime rather than as the raw value.
        holder.timeView.setText(AppUtils2.formatTime(bookmark.time));

        holder.menuView.setOnClickListener((view) ->
        {
            notifySecondaryClick(position, view);
        });

    }
    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fs, parent, false);
        return new BookmarkViewHolder(view);
    }
    public void setListener(OnBookmarkClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.bookmarks == null ? 0 : this.bookmarks.size();
    }
    class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private ImageView menuView;

        public BookmarkViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.a_k);
            this.timeView = (TextView) view.findViewById(R.id.a9u);
            this.menuView = (ImageView) view.findViewById(R.id.p7);
        }
    }
    public interface OnBookmarkClickListener {
        /**
         * positionType is 0 for the row and 1 for its menu icon; position is the adapter index at
         * bind time.
         */
        void onItemAction(View view, int positionType, int position);
    }
}
