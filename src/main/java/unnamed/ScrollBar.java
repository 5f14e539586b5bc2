/*
 * Draws a fast-scroll thumb over a RecyclerView and lets the user drag it. The constructor
 * registers the object as both item decoration and touch listener. When a text source is given, it
 * also adds a hidden popup TextView to the nearest FrameLayout ancestor. Drawing and the touch
 * hit-test both place the thumb from the list's scroll offset through thumbTop, and scrollTo maps
 * the finger's y back to an adapter position. The dragging flag is set by a down press on the
 * thumb and keeps later events going to onTouchEvent until up or cancel.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fast scroller of a RecyclerView: a thumb on a track at the right edge, drawn over the list; dragging the thumb
 * scrolls the list to the matching item and shows a popup with the item's section text (FastScrollIndexer),
 * placed in the nearest FrameLayout holding the list. detach() removes it.
 */
public class ScrollBar extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final FastScrollIndexer textSource;
    private final Drawable track;
    private final Drawable thumb;
    private final int[] padding;
    private TextView popup;
    private boolean dragging;

    ScrollBar(RecyclerView recyclerView, FastScrollIndexer textSource, PopupStyler popupStyler, Drawable track,
              Drawable thumb, int[] padding) {
        this.recyclerView = recyclerView;
        this.textSource = textSource;
        this.track = track;
        this.thumb = thumb;
        // Copied, so later withPadding calls on the same builder do not move this scroller. The
        // indexes are left, top, right, bottom.
        this.padding = padding.clone();
        ViewGroup parent = null;
        // Walks up the parent chain and takes the first FrameLayout. Without one, or without a
        // text source, popup stays null and no section text is ever shown.
        for (android.view.ViewParent p = recyclerView.getParent(); p != null; p = p.getParent()) {
            if (p instanceof FrameLayout) {
                parent = (FrameLayout) p;
                break;
            }
        }
        if (parent != null && textSource != null) {
            popup = new TextView(recyclerView.getContext());
            popup.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (popupStyler != null) {
                popupStyler.style(popup);
            }
            // Stays hidden until a drag produces non-empty section text.
            popup.setVisibility(View.INVISIBLE);
            parent.addView(popup);
        }
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    /**
     * Undoes both registrations made in the constructor. Clearing popup makes scrollTo and the
     * touch-up branch skip it afterwards.
     */
    public void detach() {
        recyclerView.removeItemDecoration(this);
        recyclerView.removeOnItemTouchListener(this);
        if (popup != null && popup.getParent() instanceof ViewGroup) {
            ((ViewGroup) popup.getParent()).removeView(popup);
        }
        popup = null;
    }

    private int thumbWidth() {
        // Falls back to 24 px wide (and 48 px tall in thumbHeight) when the drawable is missing or
        // has no intrinsic size, so hit-testing and drag math still have a size.
        return thumb != null && thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : 24;
    }

    private int thumbHeight() {
        return thumb != null && thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : 48;
    }

    private int trackTop() {
        return padding[1];
    }

    private int trackBottom() {
        return recyclerView.getHeight() - padding[3];
    }

    /**
     * Maps the scroll offset linearly onto the free track. For example, with range 2000, space 600
     * and offset 500, top is trackTop + 600*500/2000 = trackTop + 150. The long cast keeps
     * space*offset from overflowing int.
     */
    private int thumbTop() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        int space = trackBottom() - trackTop() - thumbHeight();
        // When there is nothing to scroll, or the track is shorter than the thumb, the thumb rests
        // at the track top.
        if (range <= 0 || space <= 0) {
            return trackTop();
        }
        return trackTop() + (int) ((long) space * recyclerView.computeVerticalScrollOffset() / range);
    }

    private boolean scrollable() {
        return recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A list that fits on screen gets no track or thumb.
        if (!scrollable()) {
            return;
        }
        // Track and thumb share one column, thumbWidth wide, inset from the right edge by the
        // right padding.
        int right = parent.getWidth() - padding[2];
        int left = right - thumbWidth();
        if (track != null) {
            track.setBounds(left, trackTop(), right, trackBottom());
            track.draw(canvas);
        }
        if (thumb != null) {
            int top = thumbTop();
            thumb.setBounds(left, top, right, top + thumbHeight());
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
        // Only a down press on the thumb starts a drag. x is checked only against the thumb's left
        // edge, so a press in the right padding also counts.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scrollable()) {
            int left = view.getWidth() - padding[2] - thumbWidth();
            int top = thumbTop();
            if (event.getX() >= left && event.getY() >= top && event.getY() <= top + thumbHeight()) {
                dragging = true;
                return true;
            }
        }
        // Stays true for the rest of a drag, so the list does not scroll by itself and the moves
        // reach onTouchEvent.
        return dragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag, so the next gesture has to hit the thumb again.
                dragging = false;
                if (popup != null) {
                    popup.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // At least 1, so a track shorter than the thumb cannot divide by zero.
        int space = Math.max(1, trackBottom() - trackTop() - thumbHeight());
        // The thumb's centre follows the finger, clamped to 0..1. For example, with trackTop 0,
        // thumb height 48, space 600 and y 324, the fraction is (324-24)/600 = 0.5, which gives
        // position 100 of 200 items.
        float fraction = Math.max(0f, Math.min(1f, (y - trackTop() - thumbHeight() / 2f) / space));
        // A fraction of 1 would give itemCount, so the position is capped at the last index.
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        // A LinearLayoutManager puts the item at the top edge. Other managers only scroll until
        // the item is visible.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (popup != null) {
            CharSequence text = textSource.getSectionText(recyclerView, position);
            popup.setText(text);
            // Null or empty section text hides the popup instead of showing an empty box.
            popup.setVisibility(text == null || text.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        // Forces a redraw, so onDrawOver moves the thumb to the new offset.
        recyclerView.invalidate();
    }

    /**
     * Left empty: a child asking not to be intercepted does not end a drag.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
