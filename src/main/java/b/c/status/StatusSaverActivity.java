/*
 * Concrete saver screen that plugs this package's help, image preview, video preview and
 * folder-picker activities into BaseSaverActivity. App launching and ads go through the shared
 * IntentLauncher and InterstitialManager singletons. setupContent starts the interstitial manager,
 * and showExitAd later checks it: a loaded ad is shown, otherwise the screen finishes. onCreate
 * adds the action bar icon and numbered help steps on top of the base setup.
 */
package b.c.status;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppIcons;
import unnamed.AppIds;
import unnamed.AppStrings;
import unnamed.BaseSaverActivity;
import unnamed.IntentLauncher;
import unnamed.InterstitialManager;
import unnamed.PermissionResult;
import unnamed.DownloadSettings;

public class StatusSaverActivity extends BaseSaverActivity {

    @Override
    public Class<?> getHelpActivityClass() {
        return StatusSaverHelpActivity.class;
    }

    @Override
    public Class<?> getImagePreviewActivityClass() {
        return StatusImagePreActivity.class;
    }

    @Override
    public Class<?> getVideoPreviewActivityClass() {
        Class<?> retClass;

        // The setting is read on every call, so a change takes effect the next time a video is
        // opened.
        if (DownloadSettings.isVivoPlayerEnabled(this))
            retClass = StatusVideoNewActivity.class;
        else
            retClass = StatusVideoPreActivity.class;

        return retClass;
    }

    @Override
    public Class<?> getFolderActivityClass() {
        return UseThisFolderActivity.class;
    }

    @Override
    public void setupContent() {
        InterstitialManager manager = InterstitialManager.getInstance();

        manager.start(this);
    }

    @Override
    public void openApp(String path, boolean isSaf) {
        // The path and its SAF flag are handed to the shared launcher unchanged.
        IntentLauncher.getInstance().launch(this, path, isSaf);
    }

    @Override
    public void setupAds(LinearLayout openContainer) {
        // Do nothing
    }

    @Override
    public void showExitAd(PermissionResult result) {
        InterstitialManager manager = InterstitialManager.getInstance();

        // The exit ad shows when one is ready; otherwise the screen closes.
        if (manager.getAd() != null)
            manager.tryShowAd(this);
        else
            finish();
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle state) {
        // This runs first because this class sets no layout itself; the action bar and the help
        // views used below come from the base setup.
        super.onCreate(state);

        // Set action bar icon
        getSupportActionBar().setHomeAsUpIndicator(AppIcons.ic_action_bar_home);

        // Number the help steps
        ((TextView) findViewById(AppIds.help_step_one))
                .setText(getString(AppStrings.help_step, "1"));

        ((TextView) findViewById(AppIds.help_step_two))
                .setText(getString(AppStrings.help_step, "2"));
    }
}
