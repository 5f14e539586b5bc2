/*
 * Holds the views of a list's header row, looked up once by id when the holder is created, so the
 * adapter can set the sort label, the icons and the layout button on each bind without searching
 * the row again. The fields are public and not final, so binding code reads them directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** Header row of a video list with the sort and layout buttons. */
public class SortHeaderHolder extends RecyclerView.ViewHolder {
    public ImageView layoutButton;
    public View sortButton;
    public TextView sortLabel;
    public View container;
    public View divider;
    public ImageView icon;
    public TextView label;
    public View layoutDivider;
    public ImageView sortIcon;
    public ImageView sortOrderIcon;

    /**
     * findViewById returns null for an id the inflated layout lacks, so a header layout without
     * one of these ids leaves that field null, and code using it must check first.
     */
    public SortHeaderHolder(View view) {
        super(view);
        layoutButton = view.findViewById(R.id.iv_layout);
        sortButton = view.findViewById(R.id.ll_sort);
        sortLabel = view.findViewById(R.id.vh_sortLabel);
        container = view.findViewById(R.id.vh_container);
        divider = view.findViewById(R.id.vh_divider);
        icon = view.findViewById(R.id.vh_icon);
        label = view.findViewById(R.id.vh_label);
        layoutDivider = view.findViewById(R.id.vh_layoutDivider);
        sortIcon = view.findViewById(R.id.vh_sortIcon);
        sortOrderIcon = view.findViewById(R.id.vh_sortOrderIcon);
    }
}
