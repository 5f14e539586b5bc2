package com.google.android.gms.ads.widget;

/**
 * Only ever lowers the height: with maxHeightRatio 0.5 and width 400 the height is capped at 200, while a
 * shorter measured height is kept.
 */
public class MediaView extends com.google.android.gms.ads.nativead.MediaView {

    // height-to-width ratio limiting the measured height; -1 disables the limit
    private float maxHeightRatio = -1;


    protected MediaView(android.content.Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 动态调整宽高
        if (maxHeightRatio != -1) {
            int width = getMeasuredWidth();
            if (width > 0) {
                int height = getMeasuredHeight();
                int verticalPadding = (int) (maxHeightRatio * width);
                if (height > verticalPadding) {
                    setMeasuredDimension(width, verticalPadding);
                }
            }
        }
    }
}
