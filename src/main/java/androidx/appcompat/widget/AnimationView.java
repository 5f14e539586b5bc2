/*
 * Draws one of two overlay animations on demand, chosen by the mode byte. The first is a growing,
 * fading filled circle around a touch point, started by startAnimation. The second is a side hint,
 * started by setMode: a large translucent circle at the left or right edge, a cycling three-frame
 * bitmap and optional text. startFade fades the side hint over about 240 ms and then returns to
 * mode 0. Each onDraw reads the clock, advances progress by the time since lastFrameTime, and
 * posts redrawTask for the next frame, so the motion continues only while redraws keep being
 * scheduled.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.DisplayUtils;

public final class AnimationView extends View {
    /**
     * 动画各帧的图片资源
     */
    private static final int[] imageIds = new int[]{
            R.drawable.ic_group_expand_11,
            R.drawable.ic_group_expand_12,
            R.drawable.ic_group_expand_13
    };

    private static final int imageCount = imageIds.length;

    /**
     * 起始时间
     */
    private long startTime, fadeStartTime;

    /**
     * 上次动画帧的时间
     */
    private long lastFrameTime;

    /**
     * 动画：0无，1从左向右，2从右到左，3扩散圆
     */
    private byte mode = 0;

    /**
     * 用于画扩散圆等的画笔
     */
    private Paint fillPaint;

    /**
     * 用于画文字的paint
     */
    private Paint textPaint;

    /**
     * 扩散圆的绘制范围
     */
    private RectF bounds;

    /**
     * 手指闪烁动画的各帧图片
     */
    private Bitmap[] bitmaps;

    /**
     * 绘制手指闪烁动画
     */
    private Matrix matrix;

    /**
     * 淡出状态，范围在0到1。NaN表示未在淡出
     */
    private float fadeAlpha = Float.NaN;

    /**
     * 手指图片与底图的间距，是文字与底图的间距
     */
    private int padding;

    /**
     * 扩散圆的描绘参数
     */
    private float
            /**
             * 中心
             */
            centerX, centerY,
    /**
     * 当前半径
     */
    progress;

    private int
            /**
             * 初始和最大半径，像素e
             */
            startRadius, maxRadius;

    private String text;

    public AnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 按时间取当前帧的图片
     *
     * @param time 毫秒
     * @return 图片
     */
    private Bitmap getFrameBitmap(final long time) {
        // Each frame lasts 240 ms and the frames cycle. With 3 images, 500 ms after startTime
        // gives 500 % 720 / 240 = 2. A clock earlier than startTime gives a negative index and no
        // bitmap.
        final int idx = (int) ((time - startTime) % (240 * imageCount) / 240);
        if (idx < 0) {
            return null;
        }

        // Each bitmap is decoded on first use and then kept in the array.
        Bitmap b = bitmaps[idx];
        if (b == null) {
            b = BitmapFactory.decodeResource(getResources(), imageIds[idx]);
            bitmaps[idx] = b;
        }
        return b;
    }

    private void init() {
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);

        fillPaint = new Paint();
        fillPaint.setColor(0xffffffff);

        bounds = new RectF();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), 15));
        textPaint.setShadowLayer(2, 1, 1, 0xff000000);

        padding = DisplayUtils.dpToPx(getContext(), 4);
        bitmaps = new Bitmap[imageCount];
        matrix = new Matrix();

        // The start radius equals the 4 dp padding, and the shift by 2 makes the maximum four
        // times that. For example, 8 px padding gives radii from 8 to 32.
        maxRadius = startRadius = padding;

        maxRadius <<= 2;
    }

    public void startFade() {
        // Only the side hint (modes 1 and 2) can fade, and a fade already running is not
        // restarted.
        if (Float.isNaN(fadeAlpha) && (mode == 1 || mode == 2)) {
            fadeAlpha = 0.9f;
            fadeStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void startAnimation(float x, float y) {
        progress = 0;
        centerX = x;
        centerY = y;
        mode = 3;
        invalidate();
    }

    private final Runnable redrawTask = this::invalidate;

    /**
     * 设置动画模式，为真表示从左侧开始的动画
     */
    public void setMode(final boolean fromLeft) {
        final int m = fromLeft ? 1 : 2;
        // Calling with the direction already showing keeps the running animation instead of
        // restarting it.
        if (mode != m) {
            mode = (byte) m;
            fadeAlpha = Float.NaN;
            progress = 0;
            startTime = System.currentTimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final long time;

        if (mode == 3) {
            time = System.currentTimeMillis();

            if (progress < maxRadius) {
                int alpha;

                // A progress of 0 marks the first frame: the radius jumps to startRadius and the
                // alpha to 127.
                if (progress == 0) {
                    progress = startRadius;
                    lastFrameTime = time;
                    fillPaint.setAlpha(127);
                } else {
                    final int d = (int) (time - lastFrameTime);
                    // The radius covers the whole range in 240 ms. With radii 8 to 32, 16 ms adds
                    // 16 * 24 / 240 = 1.6 px. The alpha then falls linearly from 127 toward 0.
                    progress += d * (maxRadius - startRadius) / 240f;

                    lastFrameTime = time;
                    alpha = (int) ((1 - (progress - startRadius) / (maxRadius - startRadius)) * 127);

                    if (alpha < 0) {
                        // If the radius overshoots, alpha goes negative and the method returns
                        // without drawing or posting another redraw.
                        return;
                    }

                    fillPaint.setAlpha(alpha);
                }

                bounds.set(centerX - progress, centerY - progress, centerX + progress, centerY + progress);
                canvas.drawOval(bounds, fillPaint);
                post(redrawTask);

            } else {
                // The circle has reached its maximum, so mode 0 makes later passes draw nothing.
                mode = 0;
            }
            return;

        } else if (mode == 0) {
            return;
        }

        final int
                height = getHeight(),
                width = getWidth();

        // Width of the hint region: a third of the width for wide views, two fifths otherwise.
        final int hdw = width > height ? width / 3 : width * 2 / 5;

        time = System.currentTimeMillis();

        // 半径
        int r = height * 3 / 2;
        // The radius is the larger of 1.5 times the height and the region width.
        if (r < hdw) {
            r = hdw;
        }

        // 扩散圆左上角的坐标
        int
                ex = (mode == 1) ? (hdw - (r << 1)) : (width - hdw),
                ey = (height >> 1) - r;

        // ts is the progress target. While progress is below it, the circle is still growing in.
        float ts = hdw;

        boolean animate = false;

        int alpha = 48;

        int d;
        float dd;

        // The first frame starts progress at a fifth of ts; after that it grows by hdw every 180
        // ms. Shrinking r by the remaining gap dd while moving the corner in by dd keeps the
        // circle's centre fixed as it grows to full size.
        if (progress < ts) {
            if (progress == 0) {
                progress += ts / 5;
            } else {
                d = (int) (time - lastFrameTime);
                progress += d * hdw / 180f;
            }

            lastFrameTime = time;

            dd = (ts - progress);
            r -= dd;
            ex += dd;
            ey += dd;

            // 确保重绘一遍
            post(redrawTask);

            // The fill alpha ramps up from 0 to 48. For example, progress at half of ts gives 24.
            alpha = (int) (alpha * (progress / ts));

            animate = true;
        }

        if (Float.isNaN(fadeAlpha)) {
            fillPaint.setAlpha(alpha);
        } else {
            fillPaint.setAlpha((int) (alpha * fadeAlpha));
        }

        bounds.set(ex, ey, ex + (r << 1), ey + (r << 1));
        canvas.drawOval(bounds, fillPaint);

        // The bitmap uses full opacity, or the fade fraction while a fade runs.
        fillPaint.setAlpha(Float.isNaN(fadeAlpha) ? 255 : (int) (fadeAlpha * 255));

        final Bitmap b = getFrameBitmap(time);
        if (b != null && !b.isRecycled()) {
            // 留下padding个像素的空间
            ey = (height >> 1) - padding - b.getHeight();

            // 在hdw宽的区域内水平居中
            ex = (hdw - b.getWidth()) >> 1;

            if (mode == 1) {
                canvas.drawBitmap(b, ex, ey, fillPaint);
            } else {
                // 围绕当前中心旋转180度
                matrix.reset();
                matrix.postRotate(180, b.getWidth() >> 1, b.getHeight() >> 1);
                // Mirrors the left-side x across the view so the image is centred in the
                // right-hand region.
                ex = width - ex - b.getWidth();

                // 从顶端偏移ey，从左到右偏移
                matrix.postTranslate(ex, ey);

                canvas.drawBitmap(b, matrix, fillPaint);
            }
        }

        // While growing, a redraw is posted every frame. Once the circle is steady, a 240 ms
        // delayed redraw flips the bitmap frames at their own rate.
        if (!animate) {
            postDelayed(redrawTask, 240);
        }

        if (text != null) {
            textPaint.setAlpha(Float.isNaN(fadeAlpha) ? 255 : (int) (fadeAlpha * 255));
            // The text starts at ex. That is the bitmap's x when a bitmap was drawn, and otherwise
            // the circle's left edge.
            canvas.drawText(text, ex, (height >> 1) + (padding << 2), textPaint);
        }

        // 淡出
        if (!Float.isNaN(fadeAlpha)) {
            // fadeAlpha falls linearly with time since fadeStartTime, so the starting 0.9 is
            // replaced on the first pass. Once it reaches 0 or below, the hint ends.
            if ((fadeAlpha = 1 - (time - fadeStartTime) / 240f) <= 0) {
                fadeAlpha = Float.NaN;
                mode = 0;
            }

            if (!animate) {
                post(redrawTask);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
    }
}
