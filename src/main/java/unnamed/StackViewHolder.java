package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** Row of a stacked group of videos (several parts of one title) in a video list. */
public class StackViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public TextView countView;
    public ImageView thumbnail;
    public TextView titleView;

    public StackViewHolder(View view) {
        super(view);
        checkBox = view.findViewById(R.id.vh_checkBox);
        countView = view.findViewById(R.id.vh_countView);
        thumbnail = view.findViewById(R.id.vh_thumbnail);
        titleView = view.findViewById(R.id.vh_titleView);
    }
}
