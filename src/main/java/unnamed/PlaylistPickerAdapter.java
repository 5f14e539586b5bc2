package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.videolan.vlc.content.VideoPlayListManager;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The "add to playlist" sheet of the video screens (video twin of PlaylistAdapter, whose rows it makes): row 0 makes
 * a new playlist (tag: a String), rows from 1 are the playlists of VideoPlayListManager (tag: the row position, the
 * callers take position - 1 as the playlist index).
 */
public class PlaylistPickerAdapter extends PlaylistAdapter {

    private View.OnClickListener onItemClickListener;

    public PlaylistPickerAdapter(Context context) {
        super(context);
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener) {
        super.setOnItemClickListener(listener);
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return 1 + VideoPlayListManager.getInstance().getAllPlayLists().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        if (position == 0) {
            row.setText(R.string.create_playlist);
            row.setTag(String.valueOf(position));
        } else {
            VideoPlayListManager.PlayListBean playList = VideoPlayListManager.getInstance().getAllPlayLists().get(position - 1);
            if (playList.isNameless()) {
                row.setText(R.string.my_favorite);
            } else {
                row.setText(playList.getName());
            }
            row.setTag(position);
        }
        row.setOnClickListener(onItemClickListener);
    }
}
