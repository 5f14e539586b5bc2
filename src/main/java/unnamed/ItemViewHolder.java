/*
 * Holds the views of one video-list row, found once by id when the holder is created, so binding
 * code sets them without searching the view tree again.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** A video row (or the list's header row) of a folder's video list. */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView subtitle;
    public final TextView sizeText;
    public final TextView dateText;
    public final TextView percentText;
    public final ProgressBar progressBar;
    public final View badge;
    public final View moreButton;
    public final CheckBox checkBox;

    /**
     * findViewById gives null when the inflated layout has no view with that id, so any field can
     * be null for such a row.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.vi_item_thumb);
        title = itemView.findViewById(R.id.vi_item_title);
        subtitle = itemView.findViewById(R.id.vi_item_subtitle);
        sizeText = itemView.findViewById(R.id.vi_item_size);
        dateText = itemView.findViewById(R.id.vi_item_date);
        percentText = itemView.findViewById(R.id.vi_item_percent);
        progressBar = itemView.findViewById(R.id.vi_item_progress);
        badge = itemView.findViewById(R.id.vi_item_badge);
        moreButton = itemView.findViewById(R.id.tw);
        checkBox = itemView.findViewById(R.id.vi_item_check);
    }
}
