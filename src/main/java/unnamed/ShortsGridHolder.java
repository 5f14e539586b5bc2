/*
 * Holds the views of one shorts grid cell, looked up once by id so that binding code can set them
 * without calling findViewById again.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** Cell of the shorts grid. */
public class ShortsGridHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public TextView durationView;
    public ImageView favoriteIcon;
    public View newLabel;
    public ProgressBar progressBar;
    public TextView progressText;
    public View selectionOverlay;
    public ImageView sourceIcon;
    public ImageView thumbnail;

    /**
     * findViewById returns null for an id the inflated cell layout lacks, so that field stays null
     * and any binding code that touches it would throw. The fields are public and mutable so an
     * adapter can read them directly.
     */
    public ShortsGridHolder(View view) {
        super(view);
        checkBox = view.findViewById(R.id.vh_checkBox);
        durationView = view.findViewById(R.id.vh_durationView);
        favoriteIcon = view.findViewById(R.id.vh_favoriteIcon);
        newLabel = view.findViewById(R.id.vh_newLabel);
        progressBar = view.findViewById(R.id.vh_progressBar);
        progressText = view.findViewById(R.id.vh_progressText);
        selectionOverlay = view.findViewById(R.id.vh_selectionOverlay);
        sourceIcon = view.findViewById(R.id.vh_sourceIcon);
        thumbnail = view.findViewById(R.id.vh_thumbnail);
    }
}
