/*
 * Underlines or recolours chosen words inside the view's text and makes each one clickable. The
 * constructor reads the words, colours and flags from XML attributes and then calls linkify once,
 * which wraps the first occurrence of each word in a ClickableSpan. A click reports the word's
 * position in the split list, and the word itself, to whatever listener is set at that moment.
 * Text set later through setText is not linked again.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.StringDecoder;

public class AutoLinkStyleTextView extends AppCompatTextView {
    private static final String TAG = StringDecoder.decode("", "");
    private static final int DEFAULT_COLOR = Color.parseColor(StringDecoder.decode("", ""));

    /**
     * Read only when a link is clicked, so a listener set after construction still receives
     * clicks.
     */
    private OnLinkClickListener clickListener;

    /**
     * Holds the words to link as one string, split into separate words by linkify; null when the
     * attribute is absent, in which case nothing is linked.
     */
    private String linkWords = null;

    private int textColor;
    private int bgColor;
    private int highlightColor;
    private boolean invalidateOnClick;
    private boolean underlined = false;

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void linkify() {
        try {

            // Text that is missing, or blank after trimming, is left as it is.
            if (getText() == null) return;

            if (!(TextUtils.isEmpty(linkWords) ||
                    TextUtils.isEmpty(getText().toString().trim()))) {

                // The trimmed text replaces the view's text, so leading and trailing whitespace is
                // dropped once any linking happens.
                String text = getText().toString().trim();

                String[] words = this.linkWords.split(StringDecoder.decode("", ""));
                final SpannableString tsCharacter = new SpannableString(text);
                for (int i = 0; i < words.length; i++) {
                    if (text.contains(words[i])) {
                        // Only the first occurrence is linked: with text "a b a" and word "a",
                        // only offset 0 to 1 gets a span.
                        int index = text.indexOf(words[i]);
                        int singleMatchStartIndex = Math.max(index
                                , 0);
                        // Captured so the click callback reports the word's index in the split
                        // array, even for words that were not found in the text.
                        final int finalI = i;
                        tsCharacter.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (clickListener != null)
                                    clickListener.onLinkClick(finalI, words[finalI]);
                                if (invalidateOnClick)
                                    widget.invalidate();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.bgColor = bgColor;
                                // Applies the highlight colour to the whole view each time a span
                                // is drawn, not only to this span.
                                setHighlightColor(highlightColor);
                                ds.setColor(textColor);
                                ds.setUnderlineText(underlined);
                            }
                        }, singleMatchStartIndex, singleMatchStartIndex + words[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                setText(tsCharacter);
                // Without LinkMovementMethod the ClickableSpans would draw but never receive
                // touches.
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            // Any failure while building spans is logged and swallowed, and the text stays
            // unlinked.
            Log.w(TAG, e);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AutoLinkStyleTextView, defStyle, 0);

        // These fixed indices must match the attribute order in the AutoLinkStyleTextView
        // styleable array.
        linkWords = typedArray.getString(5);
        textColor = typedArray.getColor(4,DEFAULT_COLOR);
        // Background and highlight default to fully transparent.
        bgColor = typedArray.getColor(1,0x00000000);
        highlightColor = typedArray.getColor(3,0x00000000);
        invalidateOnClick = typedArray.getBoolean(2,false);
        underlined = typedArray.getBoolean(0,underlined);
        typedArray.recycle();

        // Runs here because the attributes, including linkWords, must be loaded before the spans
        // are built.
        linkify();
    }

    /**
     * Set callback to receive links click events.
     */
    public void setOnClickCallBack(OnLinkClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface OnLinkClickListener {
        void onLinkClick(int index, String str);
    }

}
