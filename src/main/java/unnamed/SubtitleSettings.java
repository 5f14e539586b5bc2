package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * The look of the video player's subtitle cues (colour and size in sp), applied to the cue view as it is changed
 * (SubtitleCustomizationFragment).
 */
public class SubtitleSettings {
    private final TextView cueView;
    private int color;
    private int size;

    public SubtitleSettings(TextView cueView) {
        this.cueView = cueView;
        this.color = cueView.getCurrentTextColor();
        this.size = Math.round(cueView.getTextSize() / cueView.getResources().getDisplayMetrics().scaledDensity);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        cueView.setTextColor(color);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        cueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
