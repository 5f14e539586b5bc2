package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.ShortsVideoPlayerActivity;

/**
 * The pages of the shorts feed: one full-screen page per video (its cover and title); the video itself
 * plays in the player container that moves with the list. In an endless list the items repeat.
 */
public class ShortsAdapter extends RecyclerView.Adapter<ShortsAdapter.PageHolder> {
    private final ShortsVideoPlayerActivity activity;
    private int currentPosition;
    private boolean forceReload;
    private boolean sameMedia;

    public ShortsAdapter(ShortsVideoPlayerActivity activity, int currentPosition) {
        this.activity = activity;
        this.currentPosition = currentPosition;
    }

    /** The feed opens on its first page: that page's video is the one the player prepares. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ShortsPlayerController.with(activity).setCurrentPosition(currentPosition);
    }

    /** The page now shown; the controller is told separately. A forced reload re-binds every page once. */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        if (forceReload) {
            forceReload = false;
            notifyDataSetChanged();
        }
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    /** The page shown is still the video that plays (only the list moved), so its cover stays hidden. */
    public void setSameMedia(boolean sameMedia) {
        this.sameMedia = sameMedia;
    }

    private MediaDataItem itemAt(int position) {
        ArrayList list = activity.getMediaList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return (MediaDataItem) list.get(position % list.size());
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shorts_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        MediaDataItem item = itemAt(position);
        if (item == null) {
            return;
        }
        holder.title.setText(item.k);
        boolean playing = position == currentPosition && sameMedia;
        holder.cover.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        if (!playing && item.i != null) {
            Glide.with(activity).load(item.i).centerCrop().dontAnimate()
                    .transform(new ThumbnailTransform(item.i, activity, item.j))
                    .placeholder(R.drawable.cover_video_large)
                    .into(holder.cover);
        }
    }

    @Override
    public int getItemCount() {
        ArrayList list = activity.getMediaList();
        int size = list != null ? list.size() : 0;
        if (size == 0) {
            return 0;
        }
        return activity.isCircular() ? Math.max(size, size * 10000) : size;
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        PageHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.shorts_page_cover);
            title = view.findViewById(R.id.shorts_page_title);
        }
    }
}
