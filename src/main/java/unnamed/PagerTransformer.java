package unnamed;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks the pages beside the current one down to minScale (1: every page at full size). */
public class PagerTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public PagerTransformer(Context context, float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(minScale, 1f - Math.min(1f, Math.abs(position)) * (1f - minScale));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
