/*
 * Hosts a PermissionFragment chosen by the EXTRA_MODE int extra and exposes the activity's toolbar
 * to the base class through getToolbar. Fragments can end the activity with RESULT_OK through
 * finishWithResult.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.AppGuard;
import unnamed.FragmentScreenSetup;
import unnamed.PermissionFragment;
import unnamed.StringDecoder;

public class FragmentActivity extends org.videolan.vlc.application.BaseActivity {

    public final static String EXTRA_MODE = StringDecoder.decode("", "");

    private Toolbar toolbar;

    @Override
    public Toolbar getToolbar() {
        // Null until onCreate has looked up the toolbar view.
        return toolbar;
    }

    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.an;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGuard.verify(this);
        FragmentScreenSetup.apply(this);

        toolbar = findViewById(R.id.a8_);
        if(this.getIntent()!= null) {
            // A missing extra reads as 0. Values other than 1 and 2 match no case, so no fragment
            // is shown.
            int mode = this.getIntent().getIntExtra(EXTRA_MODE, 0);
            switch (mode) {
                case 1:
                    // Mode 1 uses the plain factory; mode 2 below is the only path that passes
                    // true to newInstanceWithFlag.
                    org.videolan.vlc.application.BaseActivity.showFragment(getSupportFragmentManager(), PermissionFragment.newInstance(), false);
                    break;
                case 2:
                    org.videolan.vlc.application.BaseActivity.showFragment(getSupportFragmentManager(), PermissionFragment.newInstanceWithFlag(true), false);
                    break;
            }
        }
    }
}
