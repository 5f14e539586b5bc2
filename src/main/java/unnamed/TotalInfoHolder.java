/*
 * Holds the views of the header row so binding code can set the count, size, filter badge and
 * select-all state without searching the row again. Each view is looked up once, by its vh_ id, in
 * the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** Header row of a video list: number and size of the videos, select-all box. */
public class TotalInfoHolder extends RecyclerView.ViewHolder {
    public TextView countView;
    public View filterBadge;
    public CheckBox selectAllBox;
    public TextView sizeView;

    public TotalInfoHolder(View view) {
        super(view);
        countView = view.findViewById(R.id.vh_countView);
        filterBadge = view.findViewById(R.id.vh_filterBadge);
        selectAllBox = view.findViewById(R.id.vh_selectAllBox);
        sizeView = view.findViewById(R.id.vh_sizeView);
    }
}
