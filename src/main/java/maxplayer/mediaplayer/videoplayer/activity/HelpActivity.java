/*
 * Shows the help screen with one of two fragments: start passes a boolean extra, and onCreate
 * reads it on first creation to put either the cast help or the general help in place, under an
 * action bar whose up arrow goes back.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.fragments.HelpCastFragment;
import org.videolan.vlc.fragments.HelpFragment;

/**
 * Help screen: the general questions, or the cast help when started for casting.
 */
public class HelpActivity extends BaseActivity {
    private static final String EXTRA_CAST = "help_cast";

    /**
     * cast picks the cast help; if the extra is missing, the general help is shown.
     */
    public static void start(Activity activity, boolean cast) {
        activity.startActivity(new Intent(activity, HelpActivity.class).putExtra(EXTRA_CAST, cast));
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_help_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.more_help);
        }
        // Only on first creation: after a recreation the fragment manager restores the shown
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            boolean cast = getIntent().getBooleanExtra(EXTRA_CAST, false);
            showFragment(getSupportFragmentManager(), cast ? new HelpCastFragment() : new HelpFragment(), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
