/*
 * Settings screen with nine checkable toggles, each paired with an icon that is visible only while
 * its toggle is checked. onCreate loads every toggle from SharedPrefs with a default of true.
 * Clicks flip toggles, the save button writes all nine back and finishes with RESULT_OK, and the
 * two close buttons finish without writing anything. The fields isPortrait and screenDensityDpi
 * are shared state read by applyLayoutForOrientation. That method is driven by
 * onConfigurationChanged and, below API 23, by an OrientationEventListener throttled to one update
 * per 500 ms.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.CheckableImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.DisplayUtils;
import unnamed.SharedPrefs;
import unnamed.StringDecoder;

public class EditPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created only by startOrientationListener, which runs only below API 23; it stays null
     * otherwise, hence the null check in onDestroy.
     */
    private OrientationEventListener orientationListener;
    /**
     * Time in ms of the last accepted sensor callback; starting at 0 means the first callback
     * always passes the 500 ms throttle.
     */
    private long lastOrientationChangeTime = 0L;
    /**
     * Must be set before applyLayoutForOrientation runs, since that method reads it. onCreate does
     * not update it; it keeps its initial true until the first configuration or sensor event.
     */
    private boolean isPortrait = true;
    private int screenDensityDpi;

    private CheckableImageView toggleOne, toggleTwo, toggleThree, toggleFour, toggleFive, toggleSix, toggleSeven, toggleEight, toggleNine;
    private ImageView panelIconOne, panelIconTwo, panelIconThreeB, panelIconFourB, panelIconThree, panelIconFour, panelIconFive, panelIconSix, panelIconSeven;
    private View landscapePanel;
    private RelativeLayout portraitLayout;
    private RelativeLayout landscapeLayout;
    private AppCompatImageView backIcon;
    private LinearLayout settingsPanel;

    /**
     * Keeps a toggle, its icon and its tint in step; every state change in this class goes through
     * here so the three never disagree. SRC_IN replaces the drawable's colors with the tint while
     * keeping its alpha.
     */
    private void setToggleState(CheckableImageView toggle, ImageView icon, boolean checked) {
        toggle.setChecked(checked);
        icon.setVisibility(checked ? View.VISIBLE : View.GONE);
        toggle.setColorFilter(checked ? Color.WHITE : Color.parseColor(StringDecoder.decode("", "")), PorterDuff.Mode.SRC_IN);
    }

    /**
     * When isPortrait is true, portraitLayout and landscapePanel are hidden and landscapeLayout is
     * shown; when false, the reverse.
     */
    private void applyLayoutForOrientation() {
        if (isPortrait) {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
            landscapePanel.setVisibility(View.GONE);
        } else {
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
            landscapePanel.setVisibility(View.VISIBLE);
        }
        // On high-density screens the panel width depends on the orientation
        if (screenDensityDpi > 320) {
            // The cast requires settingsPanel's parent to be a ConstraintLayout; any other parent
            // would throw ClassCastException here.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) settingsPanel.getLayoutParams();
            if (layoutParams != null) {
                // Example: a 480 dpi screen in landscape passes 320 to dpToPx. A 320 dpi screen
                // never reaches this line because the check is strictly greater than 320.
                layoutParams.width = DisplayUtils.dpToPx(EditPlayerActivity.this, isPortrait ? 280.0F : 320.0F);
            }
        }
    }

    /**
     * Writes the nine toggles in the same order and to the same keys that onCreate reads them
     * from. toggleThree is written even when hidden, so it keeps the value it was loaded with.
     */
    private void saveSettingsAndFinish() {
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleOne.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleTwo.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleThree.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleFour.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleFive.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleSix.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleSeven.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleEight.isChecked());
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), toggleNine.isChecked());

        // RESULT_OK only on this path; the close buttons finish without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called only from onCreate below API 23. On newer versions the requested FULL_SENSOR
     * orientation plus onConfigurationChanged handles rotation.
     */
    public void startOrientationListener()
    {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            public void onOrientationChanged(int orientation) {
                // The sensor angle is ignored; a callback only triggers a recheck. The 500 ms gap
                // limits how often the layout is rebuilt at the SENSOR_DELAY_UI rate.
                if (isAlive() && !isDestroyed() && System.currentTimeMillis() - lastOrientationChangeTime > 500) {
                    lastOrientationChangeTime = System.currentTimeMillis();
                    // The orientation comes from DisplayUtils rather than the raw angle, so the
                    // layout follows the current display state.
                    isPortrait = DisplayUtils.isPortrait(EditPlayerActivity.this);
                    applyLayoutForOrientation();
                }
            }
        };

        // Without an orientation sensor the listener stays disabled, and layout changes come only
        // from onConfigurationChanged.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Dispatches on the clicked view's ID. d_ and a99 close, aak saves, and each remaining ID
     * flips the toggle with that ID.
     */
    @Override
    public void onClick(View view) {
        // Toggles one and nine are linked and always change together
        if (view.getId() == R.id.d_ || view.getId() == R.id.a99) {
            finish();
        } else if (view.getId() == R.id.aak) {
            saveSettingsAndFinish();
        } else if (view.getId() == R.id.dc) {
            // Both linked toggles take the negation of the clicked one's previous state. Example:
            // toggleOne true and toggleNine false; clicking toggleOne sets both false.
            boolean wasChecked = toggleOne.isChecked();
            setToggleState(toggleOne, panelIconOne, !wasChecked);
            setToggleState(toggleNine, panelIconSeven, !wasChecked);
        } else if (view.getId() == R.id.a1d) {
            boolean wasChecked = toggleTwo.isChecked();
            setToggleState(toggleTwo, panelIconTwo, !wasChecked);
        } else if (view.getId() == R.id.xo) {
            boolean wasChecked = toggleThree.isChecked();
            setToggleState(toggleThree, panelIconThreeB, !wasChecked);
        } else if (view.getId() == R.id.a7s) {
            boolean wasChecked = toggleFour.isChecked();
            setToggleState(toggleFour, panelIconFourB, !wasChecked);
        } else if (view.getId() == R.id.w8) {
            boolean wasChecked = toggleFive.isChecked();
            setToggleState(toggleFive, panelIconThree, !wasChecked);
        } else if (view.getId() == R.id.wi) {
            boolean wasChecked = toggleSix.isChecked();
            setToggleState(toggleSix, panelIconFour, !wasChecked);
        } else if (view.getId() == R.id.zz) {
            boolean wasChecked = toggleSeven.isChecked();
            setToggleState(toggleSeven, panelIconFive, !wasChecked);
        } else if (view.getId() == R.id.a1q) {
            boolean wasChecked = toggleEight.isChecked();
            setToggleState(toggleEight, panelIconSix, !wasChecked);
        } else if (view.getId() == R.id.dd) {
            // Same linkage from the other side. With toggleOne true and toggleNine false, clicking
            // toggleNine sets both true.
            boolean wasChecked = toggleNine.isChecked();
            setToggleState(toggleNine, panelIconSeven, !wasChecked);
            setToggleState(toggleOne, panelIconOne, !wasChecked);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // From API 24 on, multi-window mode counts as portrait whatever the real orientation. For
        // example, a landscape window in split screen gives isPortrait true.
        isPortrait = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        applyLayoutForOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);

        // Read once here. It decides whether the settings panel width is adjusted, both below and
        // in applyLayoutForOrientation.
        screenDensityDpi = getResources().getDisplayMetrics().densityDpi;
        int sdkInt = Build.VERSION.SDK_INT;

        // Below API 23 the screen is first locked to portrait; onStart then switches it to
        // FULL_SENSOR.
        if (sdkInt >= Build.VERSION_CODES.M) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        backIcon = findViewById(R.id.fc);
        toggleOne = findViewById(R.id.dc);
        toggleTwo = findViewById(R.id.a1d);
        toggleThree = findViewById(R.id.xo);
        toggleFour = findViewById(R.id.a7s);
        toggleFive = findViewById(R.id.w8);
        toggleSix = findViewById(R.id.wi);
        toggleSeven = findViewById(R.id.zz);
        toggleEight = findViewById(R.id.a1q);
        toggleNine = findViewById(R.id.dd);
        settingsPanel = findViewById(R.id.rd);
        landscapePanel = findViewById(R.id.ae2);
        portraitLayout = findViewById(R.id.a0g);
        landscapeLayout = findViewById(R.id.a0h);
        panelIconOne = findViewById(R.id.od);
        panelIconTwo = findViewById(R.id.pn);
        panelIconThreeB = findViewById(R.id.pg);
        panelIconFourB = findViewById(R.id.px);
        panelIconThree = findViewById(R.id.p_);
        panelIconFour = findViewById(R.id.pb);
        panelIconFive = findViewById(R.id.pl);
        panelIconSix = findViewById(R.id.pp);
        panelIconSeven = findViewById(R.id.oc);

        findViewById(R.id.d_).setOnClickListener(this);
        findViewById(R.id.a99).setOnClickListener(this);
        findViewById(R.id.aak).setOnClickListener(this);

        toggleOne.setOnClickListener(this);
        toggleTwo.setOnClickListener(this);
        toggleThree.setOnClickListener(this);
        toggleFour.setOnClickListener(this);
        toggleFive.setOnClickListener(this);
        toggleSix.setOnClickListener(this);
        toggleSeven.setOnClickListener(this);
        toggleEight.setOnClickListener(this);
        toggleNine.setOnClickListener(this);
        toggleNine.setOnClickListener(this);

        // Hiding toggleThree does not stop its state from being loaded and saved.
        if (!AppConfig.extraOptionEnabled)
        {
            toggleThree.setVisibility(View.GONE);
        }

        // Each getBoolean2 defaults to true, so on first launch all nine toggles start checked
        // with their icons visible.
        setToggleState(toggleOne, panelIconOne, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleTwo, panelIconTwo, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleThree, panelIconThreeB, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleFour, panelIconFourB, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleFive, panelIconThree, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleSix, panelIconFour, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleSeven, panelIconFive, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleEight, panelIconSix, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));
        setToggleState(toggleNine, panelIconSeven, SharedPrefs.getBoolean2(StringDecoder.decode("", ""), true));

        // Same visibility rule as applyLayoutForOrientation, but read from DisplayUtils because
        // isPortrait has not been updated yet.
        if (DisplayUtils.isPortrait(this)) {
            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);
            landscapePanel.setVisibility(View.GONE);
        } else {
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
            landscapePanel.setVisibility(View.VISIBLE);
        }

        if (screenDensityDpi > 320) {
            // Posting delays the width change until the view is attached and laid out. The check
            // inside skips it if the activity has finished or been destroyed in the meantime.
            settingsPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) settingsPanel.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = DisplayUtils.dpToPx(EditPlayerActivity.this, DisplayUtils.isPortrait(EditPlayerActivity.this) ? 280.0F : 320.0F);
                        }
                    }
                }
            });
        }

        // An intent flag, defaulting to false, tints the back icon with color c0.
        if (getIntent().getBooleanExtra(StringDecoder.decode("", ""), false)) {
            backIcon.getDrawable().setTint(getResources().getColor(R.color.c0));
        }

        if(sdkInt < Build.VERSION_CODES.M)
        {
            startOrientationListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Disabling the listener stops sensor callbacks, which would otherwise keep firing into a
        // destroyed activity.
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the portrait lock set in onCreate below API 23. After the first start,
        // rotation follows the sensor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when the activity is really leaving is the orientation request cleared; a plain
        // stop keeps it.
        if (isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
