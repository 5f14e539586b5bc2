/*
 * FrameLayout that only records a MediaContent and an ImageView scale type passed to its setters,
 * adding no drawing or layout behaviour of its own.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

@Deprecated
public class MediaFrameLayout extends FrameLayout {

    public MediaFrameLayout(Context context) {
        super(context);
    }

    private MediaContent mediaContent;

    private ImageView.ScaleType imageScaleType;

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
    }

    public void setMediaContent(final MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
