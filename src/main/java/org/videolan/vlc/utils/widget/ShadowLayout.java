package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around the cover icon in the header of the playlist detail pages (MusicPlaylistDetailFragment,
 * VideoPlaylistDetailFragment). Written from its callers: they only find it in the layout and show or hide it,
 * so it is a plain FrameLayout holding the icon.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
