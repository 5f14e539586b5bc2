package b.c.status;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppIcons;
import unnamed.AppIds;
import unnamed.AppStrings;
import unnamed.BaseSaverActivity;
import unnamed.IntentLauncher;
import unnamed.PermissionResult;
import unnamed.DownloadSettings;
import unnamed.StorageAccessManager;

/**
 * Supplies the help, preview and folder screens that BaseSaverActivity opens.
 */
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

        // The remote config flag is read on every call, so the chosen player can change between
        // calls.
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
    public void requestStorageAccess() {
        StorageAccessManager manager = StorageAccessManager.instance;

        manager.requestAccess(this);
    }

    @Override
    public void launch(String path, boolean isSaf) {
        IntentLauncher.getInstance().launch(this, path, isSaf);
    }

    /**
     * The open container is left exactly as the base class set it up.
     */
    @Override
    public void setupOpenContainer(LinearLayout openContainer) {
        // Do nothing
    }

    @Override
    public void onPermissionResult(PermissionResult result) {
        StorageAccessManager manager = StorageAccessManager.instance;

        // The request is repeated while the manager asks for another attempt; otherwise the screen
        // closes.
        if (manager.shouldRequestAgain())
            manager.retryRequest(this);
        else
            finish();
    }

    // Lifecycle

    @Override
    protected void onCreate(Bundle state) {
        // Each help label is built from the help_step format with its step number passed as a
        // string.
        super.onCreate(state);

        // Set action bar icon
        getSupportActionBar().A(AppIcons.ic_action_bar_home);

        // Number the help steps
        ((TextView) findViewById(AppIds.help_step_one))
                .setText(getString(AppStrings.help_step, "1"));

        ((TextView) findViewById(AppIds.help_step_two))
                .setText(getString(AppStrings.help_step, "2"));
    }
}
