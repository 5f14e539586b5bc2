/*
 * Shows the app's version and opens the feedback form. onCreate wires the toolbar, version line
 * and click listener, and onClick builds the feedback intent with a source code, this package name
 * and a feedback address.
 */
package b.c.activity;

import android.os.Bundle;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.SettingLife;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.MiscUtils;

/**
 * More settings, opened from the settings screen: the version line and the feedback form for
 * settings. SettingLife looks at the sent report on every resume.
 */
public class SettingMaxActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_max);
        // Added in onCreate, so the observer also gets the first resume and each later one.
        getLifecycle().addObserver(new SettingLife(this));

        Toolbar toolbar = findViewById(R.id.setting_max_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is non-null only because the toolbar was set as it just above; its up
        // arrow comes back as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.settings_more);

        ((TextView) findViewById(R.id.setting_max_version)).setText(
                getString(R.string.a3b, MiscUtils.getVersionName(this)));
        // The activity is the single listener and tells views apart by id in onClick, so a new
        // clickable row must also be matched there.
        findViewById(R.id.setting_max_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_max_feedback) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            // source 2: the report offers every reason, as from the settings
            intent.putExtra("source", 2);
            // The feedback address comes from a string resource, so changing it needs no code
            // change.
            intent.putExtra("package_name", getPackageName());
            intent.putExtra("email", getString(R.string.more_feedback_address));
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key, and returning true ends handling of the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
