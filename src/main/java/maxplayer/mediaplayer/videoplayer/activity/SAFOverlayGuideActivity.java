/*
 * Shows a short guide as a transparent, full-width banner at the top of the screen. The message is
 * built from string resources, with the documents folder name from MediaFileManager styled in a
 * set color. Either of two clickable views closes it, and a 3-second timer posted on each resume
 * also closes it. Every close path goes through finishOnce, so finish runs only once. Both
 * DismissPolicy methods return true.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.AppUtils2;
import unnamed.DismissPolicy;
import unnamed.MediaFileManager;
import unnamed.StringDecoder;

public class SAFOverlayGuideActivity extends Activity implements View.OnClickListener, DismissPolicy {
    private Handler handler;
    private TextView messageView;
    /**
     * Set by the first successful finishOnce so later clicks or timers do nothing.
     */
    private boolean finishRequested = false;

    /**
     * Returns early if the activity is already finishing or destroyed, or if a close was already
     * requested.
     */
    private void finishOnce() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (this.finishRequested) {
            return;
        }
        this.finishRequested = true;
        finish();
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public boolean isTouchDismissible() {
        return true;
    }

    @Override
    public void onClick(View view) {
        finishOnce();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.am);
        this.messageView = (TextView) findViewById(R.id.ab2);
        findViewById(R.id.acj).setOnClickListener(this);
        findViewById(R.id.oj).setOnClickListener(this);
        // Locale.ROOT keeps the upper-casing the same in every device language.
        String upperCase = getString(R.string.a3a).toUpperCase(Locale.ROOT);
        String documentsDirName = MediaFileManager.documentsDirName;
        // Formats the message with the folder name and the upper-cased label, removes two decoded
        // substrings, then passes the folder name so buildStyledText can style that part in the
        // parsed color.
        CharSequence styledMessage = AppUtils2.buildStyledText(this, getString(R.string.tf, new Object[]{documentsDirName, upperCase}).replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), ""), documentsDirName, false, false, -1, Color.parseColor(StringDecoder.decode("", "")));
        this.messageView.setText(styledMessage);
        // Show as a full-width transparent banner at the top of the screen
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.TOP;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The timer Handler uses the main looper, so finishOnce runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Handler handler = this.handler;
        if (handler != null) {
            // Removing every callback and message keeps a queued timer from firing after destroy;
            // the field is cleared afterward.
            handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timers are not removed on pause, so after several resumes the earliest one closes the
        // screen and finishOnce turns the rest into no-ops.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SAFOverlayGuideActivity.this.finishOnce();
            }
        }, 3000L);
    }
}
