/*
 * Collects the fast scroller's options through chained setters and hands them to the ScrollBar
 * constructor in build, which also attaches the scroller to the list. Every option may be left
 * unset: the drawables and text source then stay null and the padding stays zero on all sides.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/** Builds the fast scroller (ScrollBar) of a RecyclerView. */
public class ScrollBarBuilder {
    private final RecyclerView recyclerView;
    private FastScrollIndexer textSource;
    private PopupStyler popupStyler;
    private Drawable track;
    private Drawable thumb;
    /**
     * Order is left, top, right, bottom, matching the indexes ScrollBar reads.
     */
    private final int[] padding = new int[4];

    public ScrollBarBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ScrollBarBuilder withTextSource(FastScrollIndexer textSource) {
        this.textSource = textSource;
        return this;
    }

    public ScrollBarBuilder withPopupStyle(PopupStyler popupStyler) {
        this.popupStyler = popupStyler;
        return this;
    }

    public ScrollBarBuilder withTrack(Drawable track) {
        this.track = track;
        return this;
    }

    public ScrollBarBuilder withThumb(Drawable thumb) {
        this.thumb = thumb;
        return this;
    }

    public ScrollBarBuilder withPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        return this;
    }

    /**
     * Each call creates and attaches a new scroller, so calling it twice puts two scrollers on the
     * list.
     */
    public ScrollBar build() {
        return new ScrollBar(recyclerView, textSource, popupStyler, track, thumb, padding);
    }
}
