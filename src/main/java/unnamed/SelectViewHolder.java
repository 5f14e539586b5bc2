/*
 * Holds the views of one video-list row. They are looked up once by id when the holder is created,
 * so binding does not search the view tree again. The same class serves the list, grid and
 * full-title layouts. Every field is a public, mutable reference, and any id missing from the
 * inflated layout leaves its field null. Binding code therefore has to null-check each view before
 * using it.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;
import org.videolan.vlc.utils.widget.WaveView;

/** Row of a video list (list, grid and full-title layouts; a view a layout lacks stays null). */
public class SelectViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public ImageView moreButton;
    public WaveView waveView;
    public View countBadge;
    public TextView countText;
    public View extraView;
    public ImageView flagIcon;
    public ImageView markIcon;
    /**
     * Separate from thumbnailView. Each is filled from its own id and is null unless the layout
     * contains that id.
     */
    public ImageView thumbnail;
    /**
     * Separate from titleView, just as infoText is separate from infoView. Each field follows its
     * own id.
     */
    public TextView titleText;
    public TextView detailText;
    public TextView durationView;
    public ImageView favoriteIcon;
    public View firstLabel;
    public View footerView;
    public View indicatorView;
    public View infoDot;
    public TextView infoText;
    public TextView infoView;
    public TextView lengthText;
    public View newDot;
    public ImageView newIcon;
    public View newLabel;
    public View overlayView;
    public ImageView playingIcon;
    public View prefixBadge;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView resolutionView;
    public View secondaryView;
    public View shortsBadge;
    public View shortsLabel;
    public ImageView statusIcon;
    public View statusView;
    public ImageView subtitleIcon;
    public TextView subtitleText;
    public View tagView;
    public ImageView thumbnailView;
    public TextView titleView;
    public View topDivider;

    public SelectViewHolder(View view) {
        super(view);
        // findViewById casts to the field's type, so a view with this id but of another class
        // throws ClassCastException while the holder is being created.
        checkBox = view.findViewById(R.id.vh_checkBox);
        // The only lookup using an id without the vh_ prefix: any view with id "more" inside this
        // row is taken.
        moreButton = view.findViewById(R.id.more);
        waveView = view.findViewById(R.id.vh_waveView);
        countBadge = view.findViewById(R.id.vh_countBadge);
        countText = view.findViewById(R.id.vh_countText);
        extraView = view.findViewById(R.id.vh_extraView);
        flagIcon = view.findViewById(R.id.vh_flagIcon);
        markIcon = view.findViewById(R.id.vh_markIcon);
        thumbnail = view.findViewById(R.id.vh_thumbnail);
        titleText = view.findViewById(R.id.vh_titleText);
        detailText = view.findViewById(R.id.vh_detailText);
        durationView = view.findViewById(R.id.vh_durationView);
        favoriteIcon = view.findViewById(R.id.vh_favoriteIcon);
        firstLabel = view.findViewById(R.id.vh_firstLabel);
        footerView = view.findViewById(R.id.vh_footerView);
        indicatorView = view.findViewById(R.id.vh_indicatorView);
        infoDot = view.findViewById(R.id.vh_infoDot);
        infoText = view.findViewById(R.id.vh_infoText);
        infoView = view.findViewById(R.id.vh_infoView);
        lengthText = view.findViewById(R.id.vh_lengthText);
        newDot = view.findViewById(R.id.vh_newDot);
        newIcon = view.findViewById(R.id.vh_newIcon);
        newLabel = view.findViewById(R.id.vh_newLabel);
        overlayView = view.findViewById(R.id.vh_overlayView);
        playingIcon = view.findViewById(R.id.vh_playingIcon);
        prefixBadge = view.findViewById(R.id.vh_prefixBadge);
        progressBar = view.findViewById(R.id.vh_progressBar);
        progressText = view.findViewById(R.id.vh_progressText);
        resolutionView = view.findViewById(R.id.vh_resolutionView);
        secondaryView = view.findViewById(R.id.vh_secondaryView);
        shortsBadge = view.findViewById(R.id.vh_shortsBadge);
        shortsLabel = view.findViewById(R.id.vh_shortsLabel);
        statusIcon = view.findViewById(R.id.vh_statusIcon);
        statusView = view.findViewById(R.id.vh_statusView);
        subtitleIcon = view.findViewById(R.id.vh_subtitleIcon);
        subtitleText = view.findViewById(R.id.vh_subtitleText);
        tagView = view.findViewById(R.id.vh_tagView);
        thumbnailView = view.findViewById(R.id.vh_thumbnailView);
        titleView = view.findViewById(R.id.vh_titleView);
        topDivider = view.findViewById(R.id.vh_topDivider);
    }
}
