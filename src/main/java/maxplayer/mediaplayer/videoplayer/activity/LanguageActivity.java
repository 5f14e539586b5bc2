/*
 * Shows the language selection fragment and listens on the default EventBus for LanguageAdEvent.
 * Moving on to ADGoToMainPageActivity waits until the activity has stopped. onNavigationReady
 * marks the move as pending and runs it only if already stopped; otherwise onStop runs it.
 * onResume clears all three flags, so each visit starts fresh.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import maxplayer.mediaplayer.videoplayer.R;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.DeviceChecks;
import org.greenrobot.eventbus.EventBus;
import unnamed.InterstitialManager;
import unnamed.LanguageAdEvent;
import unnamed.LanguageScreenSetup;
import unnamed.LanguageSelectionFragment;
import unnamed.LanguageWindowSetup;
import unnamed.StringDecoder;
import org.greenrobot.eventbus.Subscribe;
public class LanguageActivity extends org.videolan.vlc.application.BaseActivity {

    /**
     * Shared by onNavigationReady, onStop and onResume. navigated guards only the
     * onNavigationReady path against a second launch.
     */
    private boolean pendingNavigation = false;
    private boolean stopped = false;
    private boolean navigated = false;

    @Override
    protected int getContentViewID() {
        return R.layout.an;
    }

    // Navigates right away only if the activity is already stopped; otherwise onStop does it
    public void onNavigationReady() {
        pendingNavigation = true;
        if (stopped && !navigated) {
            navigateToMainPage();
        }
    }

    public void navigateToMainPage() {
        navigated = true;
        // The timestamp is taken now, about 500 ms before the next activity actually starts, and
        // is passed to it as an extra.
        final long startTime = DeviceChecks.getTimestamp();
        // The start is posted through the ApplicationState singleton with a 500 ms delay rather
        // than run at once.
        ApplicationState.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                LanguageActivity.this.startActivity(new Intent(LanguageActivity.this, ADGoToMainPageActivity.class).putExtra(StringDecoder.decode("", ""), startTime));
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLanguageADActivity(LanguageAdEvent event) {
        // Finishes only when the event asks for it and the activity is neither finishing nor
        // destroyed.
        if (event.shouldFinish)
            if (!isFinishing())
                if (!isDestroyed())
                    finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or the bus would keep delivering
        // events to a dead activity.
        EventBus.getDefault().register(this);
        if (this.getIntent()!=null&&this.getIntent().getBooleanExtra(StringDecoder.decode("", ""), false))
        {
            // The interstitial manager is started only when the intent carries a true boolean
            // extra.
            InterstitialManager.getInstance().start(this);
        }
        Analytics.logEvent(StringDecoder.decode("", ""));
        LanguageWindowSetup.apply(this);
        LanguageScreenSetup.apply(this);
        org.videolan.vlc.application.BaseActivity.showFragment(getSupportFragmentManager(), LanguageSelectionFragment.newInstance(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means an earlier pending request does not fire again on the next stop
        // after the user returns.
        navigated = false;
        stopped = false;
        pendingNavigation = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Navigation fires when something covers the activity after onNavigationReady was called
        // while it was visible.
        if (pendingNavigation) {
            navigateToMainPage();
        }
        stopped = true;
    }
}
