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
import unnamed.CompatActivity;
import unnamed.DisplayUtils;

public abstract class BaseActivity extends CompatActivity {

    /**
     * Toolbar object representing the Toolbar.
     */
    private Toolbar mToolbar;

    protected ViewGroup bgView;

    abstract protected int getContentViewID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer2.initialize(this);
        DisplayUtils.setLowProfileUi(this);
        // 应用皮肤
        applyCustomTheme();

        setContentView(getContentViewID());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mToolbar = findViewById(R.id.a8_);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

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

    public static void showFragment(FragmentManager manager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = manager.m();
        transaction.r(R.id.eh, fragment);
        if (addToBackStack) {
            transaction.g(fragment.getClass().getSimpleName());
        }
        transaction.j();
    }

    public static void showFragment(FragmentManager manager, Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = manager.m();
        if (!TextUtils.isEmpty(tag)) {
            transaction.s(R.id.eh, fragment, tag);
        } else {
            transaction.r(R.id.eh, fragment);
        }
        if (addToBackStack) {
            transaction.g(fragment.getClass().getSimpleName());
        }
        transaction.j();
    }

    public void setOnBackPressListener(BackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    private BackPressListener onBackPressListener;

    @Override
    public void onBackPressed() {
        if (onBackPressListener == null || !onBackPressListener.handleBackPress()) {
            super.onBackPressed();
        }
    }

    public interface BackPressListener {
        boolean handleBackPress();
    }
}
