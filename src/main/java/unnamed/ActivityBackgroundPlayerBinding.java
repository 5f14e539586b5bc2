/*
 * Holds the views of the background player layout so callers reach them as fields. inflate builds
 * the layout with no parent, and the constructor looks up each view by id once. The root must be a
 * RelativeLayout, and each field's declared type must match its view, or the casts throw. A lookup
 * whose id is missing from the layout leaves its field null, and nothing here checks for that.
 * Callers set getRoot's view as the screen's content, then use the public final fields directly,
 * without further lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import maxplayer.mediaplayer.videoplayer.R;

/** The views of the background player screen (layout activity_background_player), looked up once. */
public final class ActivityBackgroundPlayerBinding {
    /**
     * Kept private and exposed through getRoot, the view callers attach to the window.
     */
    private final RelativeLayout root;
    public final ImageView appVideoPlay;
    public final ConstraintLayout bottomPanel;
    public final LinearLayout contentLayout;
    public final LinearLayout controlsLayout;
    public final View convertDivider;
    public final LinearLayout convertPanel;
    public final TextView currentTime;
    public final ImageView ivClose;
    public final ImageView ivCover;
    public final ImageView ivMute;
    public final ImageView ivPlayList;
    public final ImageView ivTimer;
    public final TextView rlConvertToMp3;
    /**
     * findViewById also matches the view it is called on, so if the root itself has this id, this
     * field is the root.
     */
    public final RelativeLayout rootLayout;
    public final SeekBar seekBar;
    public final View spacer;
    public final LinearLayout titleLayout;
    public final ConstraintLayout topPanel;
    public final TextView totalTime;
    public final View trialBanner;
    public final TextView tvBackToVideo;
    public final TextView tvSpeed;
    /**
     * Declared as AppCompatTextView, so the view with this id must be of that type or the
     * assignment throws.
     */
    public final AppCompatTextView tvTimer;
    public final AppCompatTextView tvTitle;
    public final ImageView videoNext;
    public final ImageView videoPrevious;

    private ActivityBackgroundPlayerBinding(RelativeLayout root) {
        this.root = root;
        // Each lookup searches only this layout's tree and returns null for an id it lacks.
        this.appVideoPlay = root.findViewById(R.id.app_video_play);
        this.bottomPanel = root.findViewById(R.id.bottom_panel);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.controlsLayout = root.findViewById(R.id.controls_layout);
        this.convertDivider = root.findViewById(R.id.convert_divider);
        this.convertPanel = root.findViewById(R.id.convert_panel);
        this.currentTime = root.findViewById(R.id.current_time);
        this.ivClose = root.findViewById(R.id.iv_close);
        this.ivCover = root.findViewById(R.id.iv_cover);
        this.ivMute = root.findViewById(R.id.iv_mute);
        this.ivPlayList = root.findViewById(R.id.iv_play_list);
        this.ivTimer = root.findViewById(R.id.iv_timer);
        this.rlConvertToMp3 = root.findViewById(R.id.rl_convert_to_mp3);
        this.rootLayout = root.findViewById(R.id.root_layout);
        this.seekBar = root.findViewById(R.id.seek_bar);
        this.spacer = root.findViewById(R.id.spacer);
        this.titleLayout = root.findViewById(R.id.title_layout);
        this.topPanel = root.findViewById(R.id.top_panel);
        this.totalTime = root.findViewById(R.id.total_time);
        this.trialBanner = root.findViewById(R.id.trial_banner);
        this.tvBackToVideo = root.findViewById(R.id.tv_back_to_video);
        this.tvSpeed = root.findViewById(R.id.tv_speed);
        this.tvTimer = root.findViewById(R.id.tv_timer);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.videoNext = root.findViewById(R.id.video_next);
        this.videoPrevious = root.findViewById(R.id.video_previous);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static ActivityBackgroundPlayerBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout parameters take effect only once it is
        // attached.
        return new ActivityBackgroundPlayerBinding((RelativeLayout) inflater.inflate(R.layout.activity_background_player, null, false));
    }
}
