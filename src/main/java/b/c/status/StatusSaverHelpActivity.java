/*
 * Help screen that launches paths through the shared IntentLauncher and, after the base setup,
 * labels its two help steps "1" and "2" using the help_step format string.
 */
package b.c.status;

import android.os.Bundle;
import android.widget.TextView;

import unnamed.AppIds;
import unnamed.AppStrings;
import unnamed.BaseHelpActivity;
import unnamed.IntentLauncher;

public class StatusSaverHelpActivity extends BaseHelpActivity {

    @Override
    public void launch(String path, boolean isSaf) {
        // Same delegation as the saver screen, passing the path and SAF flag through.
        IntentLauncher.getInstance().launch(this, path, isSaf);
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Number the help steps
        ((TextView) findViewById(AppIds.help_step_one))
                .setText(getString(AppStrings.help_step, "1"));

        ((TextView) findViewById(AppIds.help_step_two))
                .setText(getString(AppStrings.help_step, "2"));
    }

}
