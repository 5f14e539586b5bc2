/*
 * Rows are built live on each call: the row count and each bound playlist are read from the
 * PlayListManager singleton, so there is no local copy of the playlists. Each row is a plain
 * padded TextView, and all rows share one view type. Clicks go to the single listener handed in
 * through setOnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.videolan.vlc.content.PlayListManager;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The "add to playlist" sheet: row 0 is its title, row 1 makes a new playlist, rows from 2 are the playlists of
 * PlayListManager. Each clickable row carries its position as tag for the listener.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private View.OnClickListener onItemClickListener;

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    /**
     * Binding attaches the listener stored at that moment, so rows bound before this call keep the
     * earlier listener until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The two fixed rows come first; for example, three playlists give five rows.
        return 2 + PlayListManager.getInstance().getPlayLists().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Sets 16 dp of padding on all four sides, converted to pixels for this screen.
        int pad = DisplayUtils.dpToPx(context, 16.0F);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        if (position == 0) {
            row.setText(R.string.music_add_to_playlist);
            // Recycled views may still carry a tag and listener from a clickable row, so the title
            // row clears both to stay inert.
            row.setTag(null);
            row.setOnClickListener(null);
            return;
        }
        if (position == 1) {
            row.setText(R.string.music_new_playlist);
        } else {
            // Skips the two fixed rows: position 2 maps to playlist index 0.
            PlayListManager.PlayListBean playList = PlayListManager.getInstance().getPlayLists().get(position - 2);
            if (playList.isDefault()) {
                // The default playlist shows a fixed string resource in place of its stored name.
                row.setText(R.string.rc);
            } else {
                row.setText(playList.getName());
            }
        }
        row.setTag(position);
        row.setOnClickListener(onItemClickListener);
    }
}
