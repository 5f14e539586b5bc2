/*
 * Holds one recycler row's title, subtitle and checkbox views, each looked up once by resource id
 * when the holder is built, so binding code can set them directly without searching the layout
 * again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

public class MediaItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final AppCompatCheckBox checkBox;

    public MediaItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.ac8);
        subtitle = itemView.findViewById(R.id.ace);
        checkBox = itemView.findViewById(R.id.a2l);
    }
}
