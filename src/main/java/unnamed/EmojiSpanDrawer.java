/*
 * Draws an emoji span: when androidx.emoji2.text.e.b().i() returns true, a filled rectangle as
 * wide as the span and spanning top to bottom is painted first, and then the metadata draws the
 * emoji at the baseline.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public final class EmojiSpanDrawer extends BaseEmojiSpan {
    private static Paint highlightPaint;

    public EmojiSpanDrawer(androidx.emoji2.text.g metadata) {
        super(metadata);
    }

    /**
     * Created on first use and kept in a static field shared by every instance, so its color is
     * read once and later changes to that value are not picked up.
     */
    private static Paint getPaint() {
        if (highlightPaint == null) {
            highlightPaint = new TextPaint();
            highlightPaint.setColor(androidx.emoji2.text.e.b().c());
            highlightPaint.setStyle(Paint.Style.FILL);
        }
        return highlightPaint;
    }

    @Override
    public void draw(
            Canvas canvas,
            @SuppressLint("UnknownNullness") CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        if (androidx.emoji2.text.e.b().i()) {
            canvas.drawRect(
                    x,
                    top,
                    x + getWidth(),
                    bottom,
                    getPaint());
        }
        // Drawn after the rectangle so the emoji sits on top of it.
        getMetadata().a(canvas, x, y, paint);
    }
}
