/*
 * setData builds all the rows again from one BandData each time it runs. Only slider moves the
 * user makes and taps on reset reach the listener. The listener is read when an event fires, so
 * setListener works whether it is called before or after setData.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The equalizer's band sliders, built inside the given container: one row per band (its frequency label and a
 * slider from 0 to the level range), then a reset button. Moving a slider reports (level above the minimum, band).
 */
public class EqualizerView {

    public interface BandLevelListener {
        void onBandLevelChanged(int level, int band);

        void onReset();
    }

    public static class BandData {
        private int bandCount;
        private int range;
        private String[] labels;
        private int[] levels;

        public void setBandCount(int bandCount) {
            this.bandCount = bandCount;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public void setLabels(String[] labels) {
            this.labels = labels;
        }

        /** Keeps a copy: the caller goes on using its array. */
        public void setLevels(int[] levels, boolean copy) {
            // When copy is false the caller's array is kept, so later writes to it show up in the
            // next setData; a null array stays null either way.
            this.levels = copy && levels != null ? levels.clone() : levels;
        }
    }

    private final LinearLayout container;
    private BandLevelListener listener;

    public EqualizerView(LinearLayout container) {
        this.container = container;
    }

    public void setListener(BandLevelListener listener) {
        this.listener = listener;
    }

    public void setData(BandData data) {
        // Clearing first makes a second setData replace the rows and the reset button rather than
        // add a second set.
        container.removeAllViews();
        Context context = container.getContext();
        // bandCount alone sets the number of rows. A labels or levels array shorter than that
        // leaves the extra rows with no label or at progress 0. A bandCount of 0 shows only the
        // reset button.
        for (int band = 0; band < data.bandCount; band++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setMinEms(4);
            if (data.labels != null && band < data.labels.length) {
                label.setText(data.labels[band]);
            }
            SeekBar slider = new SeekBar(context);
            // Progress then runs from 0 to range; for example, range 3000 gives 3001 positions.
            slider.setMax(data.range);
            if (data.levels != null && band < data.levels.length) {
                // The initial level is set before the change listener is attached, so it is not
                // reported as a move.
                slider.setProgress(data.levels[band]);
            }
            final int bandIndex = band;
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is false for setProgress calls made in code, so only drags are
                    // reported, with the row's fixed band index.
                    if (fromUser && listener != null) {
                        listener.onBandLevelChanged(progress, bandIndex);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(label);
            // A width of 0 with weight 1 lets the slider take all the width the label leaves.
            row.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            container.addView(row);
        }
        TextView reset = new TextView(context);
        reset.setText(R.string.eq_reset);
        reset.setGravity(Gravity.END);
        int pad = DisplayUtils.dpToPx(context, 8.0F);
        reset.setPadding(pad, pad, pad, pad);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
        container.addView(reset);
    }
}
