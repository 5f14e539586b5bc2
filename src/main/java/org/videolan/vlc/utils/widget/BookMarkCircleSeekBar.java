/*
 * A time-bookmark bar: a thin marker strip stacked vertically above a custom SeekBar, with the
 * outer layout passing each call on to one or both children. Each child maps a time to an x pixel
 * as left padding + usable width × time / maxDuration. Nothing is placed until setMaxDuration has
 * given a positive duration and the child has a nonzero width from onSizeChanged. Bookmark times
 * come in through setMarkList, and a selection range through setSelectedPositions, in the same
 * units as maxDuration. Only the strip takes taps on marks, and it reports them through
 * OnMarkClickListener with the mark's index and time.
 */
package org.videolan.vlc.utils.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoBookMark;

import unnamed.DisplayUtils;
import unnamed.StringDecoder;

public class BookMarkCircleSeekBar extends LinearLayout {

    /**
     * The lower child: draws bookmark ticks, the selected range and its end dots over the stock
     * track.
     */
    private CircleSeekBar seekBar;
    /**
     * The upper child: draws bookmark icons and the start/end thumb icons, and detects taps on the
     * icons.
     */
    private MarkerView markView;

    // 记录时间点
    private List<Long> marks = new ArrayList<>();

    public BookMarkCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookMarkCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    private void initViews() {

        // No attributes are passed, so the style resource R.style.hd alone supplies the seek bar's
        // look, including the minimum height later used as the track height.
        seekBar = new CircleSeekBar(getContext(), null, 0,
                R.style.hd);
        seekBar.setProgress(0);
        ViewGroup.LayoutParams seekBarLayParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(seekBarLayParams);
        seekBar.setVisibility(VISIBLE);

        markView = new MarkerView(getContext());
        ViewGroup.LayoutParams markLayParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 24.0F));
        markView.setLayoutParams(markLayParams);
        markView.setVisibility(VISIBLE);

        // Deferred with post so that it runs on the UI thread after the children are added; the
        // strip then takes the seek bar's left padding and both children measure x from the same
        // origin.
        seekBar.post(this::alignMarks);

        removeAllViews();
        // 先添加标记视图（在上面），再添加进度条（在下面）
        addView(markView, 0);
        // With vertical orientation, index 0 puts the strip above the bar.
        addView(seekBar, 1);
    }

    private void alignMarks() {

        // 计算偏移量：SeekBar内部padding
        int offset = seekBar.getPaddingLeft();

        // setLeftPadding also rebuilds the strip's mark rectangles with the new origin.
        markView.setLeftPadding(offset);
    }

    public void clearSelection() {
        if (markView != null) {
            markView.clearSelection();
        }
        if (seekBar != null) {
            // The seek bar's clearSelection also turns repeat mode off, so a later repeat display
            // needs another setRepeatOn(true).
            seekBar.clearSelection();
        }
    }

    /**
     * start and end use the units of setMaxDuration, and -1 means no point. For example, with max
     * 100000 and start 20000, the start lands 20% of the way across the usable width. Both
     * children reset their points here, and the seek bar also sets repeat off, so call setRepeatOn
     * after this method.
     */
    public void setSelectedPositions(int start, int end) {
        if (markView != null) {
            markView.setSelectedPositions(start, end);
        }
        if (seekBar != null) {
            seekBar.setSelectedPositions(start, end);
        }
    }

    public synchronized int getMax() {
        if (seekBar != null) {
            return seekBar.getMax();
        }
        return 0;
    }

    public synchronized int getProgress() {
        if (seekBar != null) {
            return seekBar.getProgress();
        }
        return 0;
    }

    public void setCircleColor(int color) {
        if (seekBar != null)
            seekBar.setCircleColor2(color);
    }

    // 设置标记点 - 支持时间点列表
    public void setMarkList(List<VideoBookMark> marks) {
        // Only the time of each bookmark is kept; a null or empty list clears every mark in both
        // children.
        this.marks.clear();
        if (marks != null && !marks.isEmpty()) {
            for (VideoBookMark timeSec : marks) {
                this.marks.add(timeSec.time);
            }
        }

        if (markView != null) {
            // Each child copies the values into its own list, so a later clear of this list does
            // not change what they draw.
            markView.setMarks(this.marks);
        }
        if (seekBar != null) {
            seekBar.setMarks(this.marks);
        }
    }

    /**
     * This sets the SeekBar's progress range only; mark and selection positions use the separate
     * duration from setMaxDuration.
     */
    public synchronized void setMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    /**
     * Both children rebuild their mark rectangles here, but selection points are only laid out in
     * setSelectedPositions or on a size change, so set the duration before the selection.
     */
    public void setMaxDuration(long max) {
        if (markView != null) {
            markView.setMaxDuration3(max);
        }
        if (seekBar != null) {
            seekBar.setMaxDuration2(max);
        }
    }

    /**
     * 设置mark点击事件监听器
     * @param listener 监听器，参数：mark索引(int)，时间戳(long)
     */
    public void setOnMarkClickListener(OnMarkClickListener listener) {
        if (markView != null) {
            // Only the strip handles touches on marks; the seek bar below never reports them.
            markView.setOnMarkClickListener(listener);
        }
    }

    /**
     * 添加进度变化监听器
     * @param listener 进度变化监听器
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public synchronized void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void setRepeatOn(boolean repeaOn) {
        if (seekBar != null) {
            // The flag is only stored; onDraw reads it, together with a valid start-before-end
            // selection, to decide whether to draw the repeat band.
            seekBar.setRepeatOn2(repeaOn);
        }
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    public void setShowCircle(boolean show) {
        if (seekBar != null) {
            seekBar.setShowCircle2(show);
        }
    }

    public void setShowMark(boolean show) {
        if (markView != null) {
            markView.setShowMark2(show);
        }
    }

    /**
     * Toggles the strip's icons and the bar's ticks together; the selection dots are not affected.
     */
    public void setShowMarkAndCircle(boolean show) {
        if (markView != null) {
            markView.setShowMark2(show);
        }
        if (seekBar != null) {
            seekBar.setShowCircle2(show);
        }
    }

    /**
     * 设置thumb样式
     * @param thumb Drawable对象
     */
    public void setThumb(Drawable thumb) {
        if (seekBar != null) {
            seekBar.setThumb(thumb);
        }
    }

    /**
     * The stock SeekBar is drawn first, then this class adds, in order, a repeat band across the
     * track, the selected range, a block at the thumb, bookmark ticks and white start/end dots.
     */
    private class CircleSeekBar extends SeekBar {

        // 私有成员变量
        private int width, height;
        /**
         * Parsed once at construction; initPaints hands it to both markPaint and circlePaint, but
         * onDraw sets circlePaint to white before each use.
         */
        private int circleColor = android.graphics.Color.parseColor(StringDecoder.decode("", ""));
        private boolean showCircle = true;
        /**
         * These pixel defaults are replaced in initPaints by dp-based sizes.
         */
        private int verticalPadding = 1;
        private int cornerRadius = 1;
        private int markWidth = 2;
        private int circleRadius = 3;

        /**
         * Minimum pixel gap between the start and end dots; closer dots are pushed apart in
         * layoutPoints.
         */
        private int overlapThreshold;

        /**
         * -1 means unset; computeMarkRects and layoutPoints do nothing while this is 0 or less.
         */
        private long maxDuration = -1;
        private Paint markPaint;

        private Paint selectionPaint;
        private Paint circlePaint;

        private int labelWidth = 15;

        private int labelGap = 10;

        private final List<Long> marks = new ArrayList<>();
        /**
         * One tick rectangle per mark inside [0, maxDuration], in list order.
         */
        private final List<RectF> markRects = new ArrayList<>();

        /**
         * -1 means no point; values share the units of maxDuration.
         */
        private int selectedStart = -1;
        private int selectedEnd = -1;

        /**
         * Pixel centers of the selection dots; they stay null until layoutPoints runs with a
         * positive duration and width.
         */
        private Point startPoint, endPoint;

        private boolean repeatOn = false;

        /**
         * True when layoutPoints has pushed the two dots apart; onDraw then draws both dots
         * whenever repeat is on, even near the thumb.
         */
        private boolean overlapping = false;

        private int repeatColor = android.graphics.Color.parseColor(StringDecoder.decode("", ""));
        private int startColor = android.graphics.Color.parseColor(StringDecoder.decode("", ""));
        private int endColor = android.graphics.Color.parseColor(StringDecoder.decode("", ""));

        /**
         * Track geometry cached in onSizeChanged and read by onDraw.
         */
        private int rightEdge = 0;
        private int barHeight = 0;
        private int leftPadding = 0;
        private int topEdge = 0;
        private int bottomEdge = 0;
        private int halfHeight = 0;
        /**
         * Taken from the thumb drawable on the first draw that has a thumb, and reused on later
         * draws.
         */
        private Rect thumbBounds;


        public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initPaints();
        }

        /**
         * Each mark becomes a tick markWidth wide that sticks out markWidth above and below the
         * track. For example, with height 40, barHeight 4 and markWidth 4, the track spans 18..22
         * and the tick spans 14..26. With width 1000, padding 20 on each side and t = 30000 of
         * 60000, x = 20 + 480 = 500; the next lines give centerX = 500 + 4 + (-2) = 502 and a tick
         * covering 502..506.
         */
        private void computeMarkRects() {
            if (markRects != null) {
                markRects.clear();
            }
            if (markRects == null || marks == null || marks.isEmpty() || maxDuration <= 0 || width <= 0) {
                return;
            }


            halfHeight = barHeight / 2;
            int trackCenterY = getHeight() / 2;
            int trackTop = trackCenterY - halfHeight;
            int trackBottom = trackTop + barHeight;
            int centerY = (trackTop + trackBottom) / 2;

            int markTop = centerY - halfHeight - markWidth;
            int markBottom = centerY + halfHeight + markWidth;
            int usableWidth = width - getPaddingLeft() - getPaddingRight();
            int left = getPaddingLeft();

            for (int i = 0; i < marks.size(); i++) {
                long t = marks.get(i);
                // Times before 0 or after the duration get no tick, so the rectangle list can be
                // shorter than the marks list.
                if (t < 0 || t > maxDuration) continue;

                float ratio = (float) t / (float) maxDuration;
                int x = left + (int) (usableWidth * ratio);
                // Unary minus binds before the division, so this works out to x + markWidth -
                // markWidth/2 in integer math, e.g. 5 + 5 - 2 for markWidth 5.
                float centerX = x + markWidth + -markWidth / 2;
                RectF trackRect = new RectF(centerX, markTop,
                        centerX + markWidth, markBottom);
                markRects.add(trackRect);
            }
        }

        private void initPaints() {
            verticalPadding = DisplayUtils.dpToPx(getContext(), 0.4f);
            cornerRadius = DisplayUtils.dpToPx(getContext(), 1);
            markWidth = DisplayUtils.dpToPx(getContext(), 2);
            circleRadius = DisplayUtils.dpToPx(getContext(), 2.5f);
            labelWidth = DisplayUtils.dpToPx(getContext(), 15);
            labelGap = DisplayUtils.dpToPx(getContext(), 10);
            overlapThreshold = DisplayUtils.dpToPx(getContext(), 20);
            // Keeps the bar out of focus navigation.
            setFocusable(false);
            markPaint = new Paint();
            markPaint.setColor(circleColor);
            markPaint.setAntiAlias(true);

            selectionPaint = new Paint();
            selectionPaint.setAntiAlias(true);

            circlePaint = new Paint();
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(circleColor);
            circlePaint.setAntiAlias(true);
        }

        /**
         * Needs a start and a start strictly before the end; equal points or an end of -1 give
         * false, and then no repeat band is drawn.
         */
        private boolean hasSelectionOrder() {
            return selectedStart != -1 && selectedStart < selectedEnd;
        }

        /**
         * Turns the selection times into dot centers on the track's vertical middle, then spreads
         * the dots apart when they are too close. For example, with max 100000, left 20, usable
         * 960, start 50000 and end 51000: startX = 500, endX = 20 + 489 = 509, a gap of 9. If the
         * threshold is 60, the middle case then moves start to 470 and end to 539.
         */
        private void layoutPoints() {
            if (maxDuration <= 0) return;
            if (width <= 0) return;
            overlapping = false;
            int left = getPaddingLeft();
            int thumbHeight = halfHeight = barHeight / 2;

            int trackCenterY = getHeight() / 2;
            int trackTop = trackCenterY - thumbHeight;
            int trackBottom = trackTop + barHeight;
            int centerY = (trackTop + trackBottom) / 2;

            // This assumes equal left and right padding, as does rightEdge in onSizeChanged.
            int usableWidth = width - left * 2;

            if (selectedStart != -1) {
                int startX = left + (int) (usableWidth * ((float) selectedStart / (float) maxDuration));

                startPoint = new Point();
                startPoint.x = startX;
                startPoint.y = centerY;
            }

            if (selectedEnd != -1) {
                int endX = left + (int) (usableWidth * ((float) selectedEnd / (float) maxDuration));

                endPoint = new Point();
                endPoint.x = endX;
                endPoint.y = centerY;
            }

            // The spreading applies only to durations over 25000 and only when both dots exist.
            if (maxDuration > 25000 && startPoint != null && endPoint != null) {

                int overlap = Math.abs(endPoint.x - startPoint.x);
                if (overlap < overlapThreshold) {
                    overlapping = true;
                    int last10 = (int) (maxDuration / 10);
                    int first90 = (int) (maxDuration * 9 / 10);
                    // In the first tenth the end dot moves right almost the whole threshold while
                    // the start dot moves only circleRadius left; in the last tenth it is the
                    // other way round. This keeps the pushed dot inside the track near either end.
                    if (selectedStart < last10) {
                        endPoint.x = (endPoint.x + (overlapThreshold - circleRadius));
                        startPoint.x = (startPoint.x - circleRadius);

                    } else if (selectedStart <= first90) {
                        startPoint.x = (startPoint.x - overlapThreshold / 2);
                        endPoint.x = (endPoint.x + overlapThreshold / 2);

                    } else {
                        startPoint.x = (startPoint.x - (overlapThreshold - circleRadius));
                        endPoint.x = (endPoint.x + circleRadius);
                    }
                }
            }
            postInvalidate();
        }

        public void clearSelection() {
            selectedStart = -1;
            selectedEnd = -1;
            startPoint = null;
            endPoint = null;
            repeatOn = false;
            postInvalidate();
        }

        /**
         * Old points are dropped before relayout, so if the duration or width is not yet known the
         * dots stay hidden until a later size change.
         */
        public void setSelectedPositions(int start, int end) {
            selectedStart = start;
            selectedEnd = end;
            startPoint = null;
            endPoint = null;
            repeatOn = false;
            layoutPoints();
        }


        // 设置颜色
        public void setCircleColor2(int color) {
            this.circleColor = color;
            if (markPaint != null) {
                markPaint.setColor(color);
                postInvalidate();
            }
        }


        // 设置标记时间点
        public void setMarks(List<Long> timeList) {
            // A null list leaves no marks, and the now-empty tick rectangles are kept until the
            // next rebuild.
            marks.clear();
            if (timeList == null) {
                postInvalidate();
                return;
            }
            marks.addAll(timeList);
            computeMarkRects();
            postInvalidate();
        }

        // 设置最大时长
        public void setMaxDuration2(long duration) {
            this.maxDuration = duration;

            computeMarkRects();
            postInvalidate();
        }

        public void setRepeatOn2(boolean repeaOn) {
            this.repeatOn = repeaOn;
        }

        // 显示/隐藏圆圈
        public void setShowCircle2(boolean show) {
            this.showCircle = show;
            postInvalidate();
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();

            if (thumbBounds == null && getThumb() != null) {
                thumbBounds = getThumb().getBounds();
            }

            // The repeat band spans the whole padded track, and the selected range is then painted
            // over it in startColor between the two dots.
            if (hasSelectionOrder() && repeatOn && thumbBounds != null) {

                selectionPaint.setColor(repeatColor);
                float repeatRect_left = getPaddingLeft();
                float repeatRect_right = rightEdge;

                canvas.drawRoundRect(repeatRect_left, topEdge,
                        repeatRect_right, bottomEdge,
                        cornerRadius, cornerRadius, selectionPaint);

                if (startPoint != null && endPoint != null) {
                    selectionPaint.setColor(startColor);
                    float startRect_left = startPoint.x;
                    float startRect_right = endPoint.x;

                    canvas.drawRoundRect(startRect_left, topEdge,
                            startRect_right, bottomEdge,
                            cornerRadius, cornerRadius, selectionPaint);

                    //draw block
                    selectionPaint.setColor(endColor);
                    // leftPadding is added to the thumb's left bound before comparing with the dot
                    // x values, which include the padding. If the start dot lies left of the
                    // thumb, the endColor block stretches from the dot to labelWidth past the
                    // thumb; otherwise it covers only the labelWidth slot at the thumb.
                    if (startPoint.x <= thumbBounds.left + leftPadding - circleRadius) {

                        float endRect_left = startPoint.x - markWidth;
                        float endRect_right = thumbBounds.left + leftPadding + labelWidth;

                        canvas.drawRoundRect(endRect_left, topEdge,
                                endRect_right, bottomEdge,
                                cornerRadius, cornerRadius, selectionPaint);
                    } else {
                        float endRect_left = thumbBounds.left + leftPadding;
                        float endRect_right = thumbBounds.left + leftPadding + labelWidth;

                        canvas.drawRoundRect(endRect_left, topEdge,
                                endRect_right, bottomEdge,
                                cornerRadius, cornerRadius, selectionPaint);
                    }
                }
            }
            // Ticks are drawn after the selection bands, so they stay visible over them.
            if (showCircle && maxDuration > 0 && markRects != null && !markRects.isEmpty()) {
                for (RectF rect : markRects) {
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, markPaint);
                }
            }

            circlePaint.setColor(Color.WHITE);
            if (startPoint != null && thumbBounds != null) {

                if (overlapping && repeatOn) {
                    canvas.drawCircle(startPoint.x, startPoint.y, circleRadius, circlePaint);
                } else {
                    // Outside overlap-and-repeat, a dot is hidden while it sits under the thumb's
                    // label slot. For example, with thumb left + padding = 300, labelWidth 45 and
                    // circleRadius 8, a dot shows only when x > 353 or x + 4 <= 300.
                    if (startPoint.x > thumbBounds.left + leftPadding + labelWidth + circleRadius
                            || (startPoint.x + circleRadius / 2) <= thumbBounds.left + leftPadding) {

                        canvas.drawCircle(startPoint.x, startPoint.y, circleRadius, circlePaint);
                    }
                }
            }
            if (endPoint != null && thumbBounds != null) {
                if (overlapping && repeatOn) {

                    canvas.drawCircle(endPoint.x, endPoint.y, circleRadius, circlePaint);
                } else if (endPoint.x > thumbBounds.left + leftPadding + labelWidth + circleRadius
                        || (endPoint.x + circleRadius / 2) <= thumbBounds.left + leftPadding) {
                    canvas.drawCircle(endPoint.x, endPoint.y, circleRadius, circlePaint);
                }
            }

            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The track height comes from the style's minimum height, not from the measured
            // height.
            barHeight = getMinimumHeight();
            width = w;
            height = h;
            leftPadding = getPaddingLeft();
            rightEdge = width - leftPadding;
            // The band is the track plus verticalPadding on each side; for example, h 40,
            // barHeight 4 and verticalPadding 1 give 17..23.
            topEdge = (height / 2) - barHeight / 2 - verticalPadding;
            bottomEdge = (height / 2) + ((barHeight / 2) + verticalPadding);
            // Both layout steps need the new width, which is why they run only after the fields
            // above are set.
            layoutPoints();
            computeMarkRects();
        }
    }

    /**
     * Draws a bitmap per bookmark, start/end thumb bitmaps over the selection, and a short pulse
     * circle on a tapped mark.
     */
    private class MarkerView extends View {



        /**
         * Replaced with half the mark bitmap's height when that bitmap decodes, before the
         * animator that runs from 0 to this value is built.
         */
        private int pulseMax = 20;
        private int animDuration = 320;
        private int pulseRadius = 0;
        private int selectedStart = -1;
        private int selectedEnd = -1;
        private boolean showMark = true;
        private int markRes = R.drawable.myshape_point;
        private int startRes = R.drawable.my_seekbar_thumb_start;
        private int endRes = R.drawable.my_seekbar_thumb_end;

        /**
         * One icon rectangle per mark inside [0, maxDuration], in list order; tap indexes refer to
         * this list.
         */
        private final List<Rect> markRects = new ArrayList<>();

        private Bitmap markBitmap;

        private Rect markSrc;
        private Rect startRect, endRect;
        private Rect thumbSrc;
        private Bitmap startBitmap;
        private Bitmap endBitmap;
        private boolean pulsing = false;
        private Paint pulsePaint;
        private Paint thumbPaint;
        private Paint markPaint;
        private int leftPadding = 0;
        private int width, height;
        /**
         * Position of the last ACTION_DOWN, used to tell a tap from a drag.
         */
        private float touchX, touchY;
        private long maxDuration = -1;

        private ValueAnimator animator;


        private OnMarkClickListener markClickListener;
        /**
         * Center of the tapped icon, where the pulse circle is drawn.
         */
        private float selectedX;
        private float selectedY;
        private final List<Long> marks = new ArrayList<>();
        private int markHeight;
        private int rangeThreshold;
        private int markRadius;
        private int edgeGap;


        public MarkerView(Context context) {
            this(context, null);
        }

        public MarkerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setFocusable(true);
            setClickable(true);
            markRadius = DisplayUtils.dpToPx(context, 2);
            edgeGap = DisplayUtils.dpToPx(context, 2.5f);
            markHeight = DisplayUtils.dpToPx(context, 18f);
            rangeThreshold = DisplayUtils.dpToPx(context, 20f);
            loadBitmaps();

            initPaints();
        }

        /**
         * Each selection icon is two-thirds of the strip's height wide and spans its full height,
         * centered on the time's x. For example, with height 72 and x = 500, the icon is 48 wide
         * and covers 476..524.
         */
        private void layoutRects() {
            if (maxDuration <= 0) return;
            if (width <= 0) return;

            int usableWidth = width - leftPadding * 2;
            int markIconSize = height * 2 / 3;

            if (selectedStart != -1) {
                int startLeft = leftPadding + (int) (usableWidth * ((float) selectedStart / (float) maxDuration));
                startRect = new Rect(startLeft - markIconSize / 2, 0,
                        startLeft - markIconSize / 2 + markIconSize, height);
            }
            if (selectedEnd != -1) {
                int endLeft = leftPadding + (int) (usableWidth * ((float) selectedEnd / (float) maxDuration));
                endRect = new Rect(endLeft - markIconSize / 2, 0,
                        endLeft - markIconSize / 2 + markIconSize, height);
            }

            // Same spreading rule as the seek bar's layoutPoints, using rangeThreshold and
            // edgeGap; left and right move by the same amount, so each icon keeps its width.
            if (startRect != null && endRect != null && maxDuration > 25000) {
                int overlap = Math.abs(endRect.left - startRect.left);
                if (overlap < rangeThreshold) {

                    int last10 = (int) (maxDuration / 10);
                    int first90 = (int) (maxDuration * 9 / 10);
                    if (selectedStart < last10) {
                        endRect.left = (endRect.left + (rangeThreshold - edgeGap));
                        endRect.right = (endRect.right + (rangeThreshold - edgeGap));
                        startRect.left = (startRect.left - edgeGap);
                        startRect.right = (startRect.right - edgeGap);
                    } else if (selectedStart <= first90) {
                        startRect.left = (startRect.left - rangeThreshold / 2);
                        startRect.right = (startRect.right - rangeThreshold / 2);
                        endRect.left = (endRect.left + rangeThreshold / 2);
                        endRect.right = (endRect.right + rangeThreshold / 2);
                    } else {
                        startRect.left = (startRect.left - (rangeThreshold - edgeGap));
                        startRect.right = (startRect.right - (rangeThreshold - edgeGap));
                        endRect.left = (endRect.left + edgeGap);
                        endRect.right = (endRect.right + edgeGap);
                    }


                }
            }

            postInvalidate();
        }

        /**
         * The animator is built only once; its end listener sets the radius back to 0, so the
         * pulse disappears when the animation finishes or is cancelled.
         */
        private void loadBitmaps() {
            markBitmap = BitmapFactory.decodeResource(getResources(), markRes);
            startBitmap = BitmapFactory.decodeResource(getResources(), startRes);
            endBitmap = BitmapFactory.decodeResource(getResources(), endRes);
            if (markBitmap != null) {
                int bw = markBitmap.getWidth();
                int bh = markBitmap.getHeight();
                pulseMax = bh / 2;
                markSrc = new Rect(0, 0, bw, bh);
            }

            if (startBitmap != null) {
                int bw = startBitmap.getWidth();
                int bh = startBitmap.getHeight();
                thumbSrc = new Rect(0, 0, bw, bh);
            }
            if (animator == null) {
                animator = ValueAnimator.ofInt(0, pulseMax).setDuration(animDuration);
                animator.addUpdateListener(MarkerView.this::onAnimationUpdate);

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPulseRadius(0);
                    }
                });
            }
        }

        private void initPaints() {
            markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pulsePaint.setColor(android.graphics.Color.parseColor(StringDecoder.decode("", "")));
            thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * ValueAnimator.ofInt produces Integer values, so the cast unboxes directly.
         */
        private void onAnimationUpdate(ValueAnimator animation) {
            int radius = (int) animation.getAnimatedValue();
            setPulseRadius(radius);
        }

        public void clearSelection() {
            selectedStart = -1;
            selectedEnd = -1;
            startRect = null;
            endRect = null;
            postInvalidate();
        }

        public void setSelectedPositions(int start, int end) {
            selectedStart = start;
            selectedEnd = end;
            startRect = null;
            endRect = null;
            layoutRects();
        }


        /**
         * Each animation frame stores the radius and requests a redraw.
         */
        private void setPulseRadius(int radius) {
            this.pulseRadius = radius;
            invalidate();
        }

        /**
         * Icons are two-thirds of markHeight square and are moved right and down by markRadius.
         * For example, with markHeight 54, markRadius 6 and x = 500, the icon is 36 wide and
         * covers 488..524 across and 6..60 down. Nothing is built without a decoded mark bitmap.
         */
        private void computeMarkRects() {
            if (markRects != null) {
                markRects.clear();
            }
            if (marks == null || marks.isEmpty() || markBitmap == null || maxDuration <= 0 || markRects == null || width <= 0) {
                return;
            }


            int usableWidth = width - leftPadding * 2;
            int markIconSize = markHeight * 2 / 3;
            for (int i = 0; i < marks.size(); i++) {
                long t = marks.get(i);
                if (t < 0 || t > maxDuration) continue;

                float ratio = (float) t / (float) maxDuration;
                int left = leftPadding + (int) (usableWidth * ratio);

                RectF r = new RectF(left - markIconSize / 2 + markRadius, markRadius,
                        left - markIconSize / 2 + markIconSize + markRadius, markHeight + markRadius);
                markRects.add(new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
            }
        }

        // 设置标记时间点
        public void setMarks(List<Long> timeList) {
            marks.clear();
            if (timeList == null) {
                postInvalidate();
                return;
            }
            marks.addAll(timeList);
            computeMarkRects();
            postInvalidate();
        }

        // 设置最大时长
        public void setMaxDuration3(long duration) {
            this.maxDuration = duration;
            computeMarkRects();
            postInvalidate();
        }

        public void setOnMarkClickListener(OnMarkClickListener listener) {
            this.markClickListener = listener;
        }

        /**
         * Only mark icons are rebuilt here; selection icons keep their earlier positions until the
         * next setSelectedPositions or size change.
         */
        public void setLeftPadding(int leftPadding) {
            this.leftPadding = leftPadding;
            computeMarkRects();
        }
        public void setShowMark2(boolean show) {
            this.showMark = show;
            postInvalidate();
        }
        /**
         * Recycles the mark bitmap and drops the listener and animator; with markBitmap null,
         * computeMarkRects builds no more icons, so marks are neither drawn nor tappable
         * afterwards.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (markRects != null) {
                markRects.clear();
            }

            if (markBitmap != null) {
                markBitmap.recycle();
                markBitmap = null;
            }
            if (markClickListener != null) {
                markClickListener = null; // 移除监听器
            }
            markSrc = null;

            if (animator != null) {
                animator.cancel();
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator = null;
            }
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();

            if (showMark && maxDuration > 0 && markBitmap != null
                    && !markBitmap.isRecycled() && markSrc != null && markRects != null && !markRects.isEmpty()) {
                for (Rect markRect : markRects) {
                    // Checked again inside the loop so that a bitmap recycled between rectangles
                    // is never drawn.
                    if (markBitmap == null || markBitmap.isRecycled()) {
                        break;
                    }
                    canvas.drawBitmap(markBitmap, markSrc, markRect, markPaint);
                }
                // The pulse is drawn only inside the marks branch, so hiding marks also hides it.
                if (pulseRadius > 0)
                    canvas.drawCircle(selectedX, selectedY, pulseRadius, pulsePaint);
            }
            if (startRect != null && startBitmap != null && !startBitmap.isRecycled()) {
                // The source rectangle for both thumb icons comes from the start bitmap's size.
                canvas.drawBitmap(startBitmap, thumbSrc, startRect, thumbPaint);
            }
            if (endRect != null && endBitmap != null && !endBitmap.isRecycled()) {
                canvas.drawBitmap(endBitmap, thumbSrc, endRect, thumbPaint);
            }
            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            width = w;
            height = h;
            layoutRects();
            computeMarkRects();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchX = event.getX();
                    touchY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A tap counts only when the finger lifts within 5 pixels of where it went
                    // down on both axes; the first icon rectangle that holds the point wins.
                    if (!markRects.isEmpty() && Math.abs(touchX - event.getX()) <= 5 && Math.abs(touchY - event.getY()) <= 5) {
                        int tx = (int) event.getX();
                        int ty = (int) event.getY();
                        int idx = -1;
                        for (int i = 0; i < markRects.size(); i++) {
                            if (markRects.get(i).contains(tx, ty)) {
                                selectedX = markRects.get(i).centerX();
                                selectedY = markRects.get(i).centerY();
                                idx = i;
                                break;
                            }
                        }
                        if (idx != -1 && markClickListener != null) {
                            if (animator != null) {
                                // A tap during a running pulse cancels it, and the end listener
                                // then clears the radius; otherwise the pulse starts.
                                if (animator.isStarted()) {
                                    animator.cancel();
                                } else {
                                    animator.start();
                                }
                            }
                            markClickListener.onMarkClick(idx, marks.get(idx));
                        }
                        // A tap is consumed whether or not it hit a mark; ACTION_DOWN falls
                        // through to the superclass, which, since the view is clickable, keeps the
                        // gesture coming here.
                        return true;
                    }
                    break;
                }
            }
            return super.onTouchEvent(event);
        }
    }

    public interface OnMarkClickListener {
        /**
         * markIndex is the position in the icon list, and timestamp is the value at that position
         * in the marks list.
         */
        void onMarkClick(int markIndex, long timestamp);
    }
}
