/*
 * A help screen whose button hands a fixed package name to the subclass's launch(), and whose up
 * arrow closes it.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * How to save statuses: two numbered steps and a button that opens the messenger through
 * launch().
 */
public abstract class BaseHelpActivity extends BaseActivity {

    public abstract void launch(String path, boolean isSaf);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here after super.onCreate, because getContentViewID keeps its default
        // 0 and BaseActivity therefore sets none.
        setContentView(R.layout.activity_status_help);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(getString(StringIds.help));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(ViewIds.openAppButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch("com.whatsapp", false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only home does anything: it closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
