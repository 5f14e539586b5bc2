/*
 * Shows a static layout with its Toolbar set as the action bar, a title from a string resource and
 * a back-arrow icon. The navigation icon runs onBackPressed, so it acts like the system Back
 * button.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.BaseActivity;

public class TermsConditionsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.as);
        Toolbar toolbar = (Toolbar) findViewById(R.id.a8_);
        // Must come before getSupportActionBar, which otherwise returns null.
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setTitle(getString(R.string.a1n));
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsConditionsActivity.this.onBackPressed();
            }
        });
    }
}
