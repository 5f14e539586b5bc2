package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** The row under the folder list with its one button. */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final View button;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.jt);
    }
}
