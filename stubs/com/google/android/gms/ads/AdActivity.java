// Stand-in for the Google Mobile Ads SDK (play-services-ads): the SDK's full-screen ad activity. It shows the
// placeholder ad being shown (FullScreenPlaceholder): the word "Ad" and a close control.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    /** The full-screen ad whose page is opening (set by FullScreenPlaceholder.show). */
    static FullScreenPlaceholder showing;

    private FullScreenPlaceholder ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout page = new FrameLayout(this);
        page.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(this);
        text.setText("Ad");
        text.setTextSize(48);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> ad.onAdClicked());
        page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("\u00d7");
        close.setContentDescription("Close");
        close.setOnClickListener(v -> close());
        page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(page);
        ad.onShown();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (ad == null) return;
        FullScreenPlaceholder closed = ad;
        ad = null;
        finish();
        closed.onClosed();
    }
}
