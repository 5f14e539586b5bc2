/*
 * Common base for the app's activities. onCreate runs app initialization, sets the layout from the
 * subclass's getContentViewID, sends volume keys to the music stream, and installs the toolbar as
 * the action bar when the layout has one. Static helpers swap fragments into one container view,
 * and back presses go first to an optional listener.
 */
package org.videolan.vlc.application;

import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.AppInitializer2;
import unnamed.DisplayUtils;

public abstract class BaseActivity extends unnamed.BaseActivity {

    /**
     * Toolbar object representing the Toolbar.
     */
    private Toolbar mToolbar;

    protected ViewGroup bgView;

    /**
     * This is called inside onCreate, so it must not depend on fields that the subclass's own
     * onCreate sets later.
     */
    abstract protected int getContentViewID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer2.initialize(this);
        DisplayUtils.setLowProfileUi(this);
        // 应用皮肤
        applyCustomTheme();

        // The layout must be set before the toolbar and background lookups below, or they find
        // nothing.
        setContentView(getContentViewID());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mToolbar = findViewById(R.id.a8_);
        // Layouts without this id skip setSupportActionBar, and getToolbar then returns null.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        // This is null when the layout has no view with this id.
        bgView = findViewById(R.id.am);

    }

    private void applyCustomTheme() {
    }

    /**
     * Gets toolbar instance.
     *
     * @return toolbar if defined
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Replaces whatever is in the container. The back-stack entry is named by the fragment's
     * simple class name, so two fragments of one class share an entry name.
     */
    public static void showFragment(FragmentManager manager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.eh, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    /**
     * A null or empty tag falls back to an untagged replace.
     */
    public static void showFragment(FragmentManager manager, Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (!TextUtils.isEmpty(tag)) {
            transaction.replace(R.id.eh, fragment, tag);
        } else {
            transaction.replace(R.id.eh, fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    public void setOnBackPressListener(BackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    private BackPressListener onBackPressListener;

    @Override
    public void onBackPressed() {
        // The listener gets the first chance at the press. Returning true consumes it, while false
        // or no listener falls through to the default handling.
        if (onBackPressListener == null || !onBackPressListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The four sub-interfaces below add no methods, so any of them can be passed to
     * setOnBackPressListener.
     */
    public interface BackPressListener {
        boolean onBackPressed();
    }

    public interface OnBackPressListener extends BackPressListener {
    }

    public interface OnBackPressedListener extends BackPressListener {
    }

    public interface BackHandler extends BackPressListener {
    }

    public interface BackPressHandler extends BackPressListener {
    }
}
