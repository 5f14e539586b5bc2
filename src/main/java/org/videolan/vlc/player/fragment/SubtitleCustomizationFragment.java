/*
 * Edits the subtitle settings object taken from videoPlayer: a seek bar sets the size and two rows
 * of checkable circles set the color. onCreate fetches the settings and onViewCreated builds the
 * controls from them. onViewCreated also records whether the player reports changed subtitles.
 * Each user action writes straight into the shared settings. Each color value doubles as its
 * circle's view id, which is how clicks and checked marks find the color, and onPlayerSetup resets
 * the subtitle delay to 0 when the recorded flag is set.
 */
package org.videolan.vlc.player.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.CheckableImageView;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.ApplicationState;
import unnamed.DisplayUtils;
import unnamed.SubtitleSettings;

@SuppressLint(value = "NotifyDataSetChanged")
public class SubtitleCustomizationFragment extends BasePlayerFragment
        implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {
    /**
     * Fourteen ARGB colors: the first seven fill the first row and the rest fill the second. Each
     * value also becomes a view id.
     */
    private static final int[] colors = new int[]{-1, -712147, -46336, -2714, -16728052, -5108061, -16712707, -4210753, -16711771, -9294127, -43848, -31201, -15167233, -34699};
    /**
     * Ring width in pixels, computed once from 3 through DisplayUtils.dpToPx.
     */
    private final int strokeWidth;
    private SubtitleSettings subtitleSettings;
    private ViewGroup colorList1;
    private ViewGroup colorList2;
    private TextView sizeText;
    /**
     * Copied from videoPlayer in onViewCreated and read by onPlayerSetup.
     */
    private boolean subtitleChanged;

    public SubtitleCustomizationFragment() {
        this.strokeWidth = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 3.0f);
    }

    private void goBack() {
        if (isAlive()) {
            this.getActivity().onBackPressed();
        }
    }

    /**
     * The filled dot is inset by twice the stroke width, which leaves room for the ring drawn at
     * the outer edge.
     */
    private Drawable createColorDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        InsetDrawable insetDrawable = new InsetDrawable((Drawable) gradientDrawable, this.strokeWidth << 1);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(this.strokeWidth, color);
        // The parameter is reused to hold the checked-state attribute, and the color is not read
        // after this.
        color = android.R.attr.state_checked;
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] checkedState = new int[1];
        checkedState[0] = color;
        // Checked: ring around the filled dot; otherwise only the dot
        stateListDrawable.addState(checkedState, new LayerDrawable(new Drawable[]{gradientDrawable, insetDrawable}));
        // An empty state set matches every state, so it must come after the checked entry to act
        // as the fallback.
        stateListDrawable.addState(new int[0], (Drawable) insetDrawable);
        return stateListDrawable;
    }

    private void populateColorViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        ViewGroup viewGroup = this.colorList1;
        int index = 0;
        while (true) {
            int[] palette = colors;
            int count = palette.length;
            if (index < count) {
                // The second half of the palette goes into the second row
                if (index == palette.length / 2) {
                    // With 14 colors, the switch happens at index 7.
                    viewGroup = this.colorList2;
                }
                int color = palette[index];
                // With attachToRoot true, inflate returns the row itself. findViewById then finds
                // the newly added item, because earlier items have already had their id replaced
                // by a color.
                ViewGroup parent = (ViewGroup) layoutInflater.inflate(R.layout.subtitle_color_item, viewGroup, true);
                CheckableImageView checkableImageView = (CheckableImageView) parent.findViewById(R.id.colorImage);
                checkableImageView.setImageDrawable(this.createColorDrawable(color));
                // The color value doubles as the view id
                checkableImageView.setId(color);
                checkableImageView.setOnClickListener((View.OnClickListener) this);
                ++index;
                continue;
            }
            break;
        }
    }

    /**
     * Each row child is an item layout whose first child is the color view. A view is checked only
     * when its id equals the current color.
     */
    private void updateCheckedState() {
        int selectedColor = this.subtitleSettings.getColor();
        int childCount = this.colorList1.getChildCount();
        int index = 0;
        while (index < childCount) {
            ViewGroup item = (ViewGroup) this.colorList1.getChildAt(index);
            CheckableImageView colorView = (CheckableImageView) item.getChildAt(0);
            boolean checked = selectedColor == colorView.getId();
            colorView.setChecked(checked);
            ++index;
        }
        int secondChildCount = this.colorList2.getChildCount();
        index = 0;
        while (index < secondChildCount) {
            ViewGroup item = (ViewGroup) this.colorList2.getChildAt(index);
            CheckableImageView colorView = (CheckableImageView) item.getChildAt(0);
            boolean checked = selectedColor == colorView.getId();
            colorView.setChecked(checked);
            ++index;
        }
    }

    @Override
    public int getPlaybackMode() {
        return DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360.0f);
    }

    @Override
    public void onPlayerSetup() {
        super.onPlayerSetup();
        // The reset happens only if the player reported changed subtitles when the view was built.
        if (this.subtitleChanged && this.videoPlayer != null) {
            this.videoPlayer.setSubtitleDelay(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.isAlive()) {
            int color = view.getId();
            // Clicking the color that is already chosen does nothing.
            if (this.subtitleSettings.getColor() != color) {
                this.subtitleSettings.setColor(color);
                this.updateCheckedState();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires videoPlayer to be set by this point.
        this.subtitleSettings = this.videoPlayer.getSubtitleSettings();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_subtitle_customization, viewGroup, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek bar progress is the subtitle size minus 10
        if (fromUser) {
            this.subtitleSettings.setSize(progress + 10);
        }
        // The text updates on every change, including programmatic ones; for example, progress 14
        // shows 24.
        this.sizeText.setText(String.valueOf(progress + 10));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.btn_back).setOnClickListener(view2 -> this.goBack());
        this.sizeText = (TextView) view.findViewById(R.id.size);
        this.sizeText.setText(String.valueOf(this.subtitleSettings.getSize()));
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.subtitle_size_seek_bar);
        // A maximum of 60 with the offset of 10 covers sizes 10 to 70.
        seekBar.setMax(60);
        seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) this);
        // The listener is already set, so this updates the text through onProgressChanged with
        // fromUser false and leaves the settings alone. A size below 10 gives negative progress,
        // which SeekBar clamps to 0.
        seekBar.setProgress(this.subtitleSettings.getSize() - 10);
        this.colorList1 = (ViewGroup) view.findViewById(R.id.colorList1);
        this.colorList2 = (ViewGroup) view.findViewById(R.id.colorList2);
        this.populateColorViews();
        // Must follow populateColorViews, which creates the views it checks.
        this.updateCheckedState();
        this.subtitleChanged = this.videoPlayer.isSubtitleChanged();
    }

}
