/*
 * Holds the views of one folder cell in the grid-layout folder list. They are looked up once in
 * the constructor, so binding code can set the title, count, badges and two cover images straight
 * through the public fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** One folder of the folder list in grid layout: title, count and the covers of its first two videos. */
public class ThumbFolderHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final ImageView icon;
    public final TextView title;
    public final TextView count;
    public final View newBadge;
    public final View pathMark;
    public final View thumbBackground;
    public final View thumbLayout;
    public final View thumbFrame1;
    public final View thumbFrame2;
    public final ImageView thumb1;
    public final ImageView thumb2;

    /**
     * Each field is the view with the matching id in itemView's layout; the holder only finds
     * views and sets no content or visibility itself.
     */
    public ThumbFolderHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.tf_container);
        icon = itemView.findViewById(R.id.tf_icon);
        title = itemView.findViewById(R.id.tf_title);
        count = itemView.findViewById(R.id.tf_count);
        newBadge = itemView.findViewById(R.id.tf_new);
        pathMark = itemView.findViewById(R.id.tf_path_mark);
        thumbBackground = itemView.findViewById(R.id.tf_thumb_bg);
        thumbLayout = itemView.findViewById(R.id.tf_thumbs);
        thumbFrame1 = itemView.findViewById(R.id.fl_thumb1);
        thumbFrame2 = itemView.findViewById(R.id.fl_thumb2);
        thumb1 = itemView.findViewById(R.id.tf_thumb1);
        thumb2 = itemView.findViewById(R.id.tf_thumb2);
    }
}
