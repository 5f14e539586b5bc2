/*
 * Hosts an EqualizerFragment. onCreate applies window and screen setup before inflating the
 * layout, then init sets the navigation bar color and shows a new fragment. init runs again on
 * each configuration change, so every change shows a fresh EqualizerFragment.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.BaseActivity;
import unnamed.EqualizerFragment;
import unnamed.EqualizerScreenSetup;
import unnamed.EqualizerWindowSetup;
import unnamed.StringDecoder;

public class EqualizerActivity extends BaseActivity{

    public static final String EXTRA_FIRST = StringDecoder.decode("", "");
    public static final String EXTRA_SECOND = StringDecoder.decode("", "");

    private void applyNavigationBarColor() {
        // setNavigationBarColor exists from API 21. The strict greater-than means API 21 itself is
        // skipped as well.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.hn));
        }
    }

    private void init() {
        applyNavigationBarColor();
        org.videolan.vlc.application.BaseActivity.showFragment(getSupportFragmentManager(), new EqualizerFragment(), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EqualizerWindowSetup.apply(this);
        EqualizerScreenSetup.apply(this);
        setContentView(R.layout.aa);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
