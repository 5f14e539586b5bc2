/*
 * A lifecycle observer whose single-letter callbacks forward to LifecycleDispatch and then run
 * housekeeping for the stored activity. On pause it clears a cache and unregisters the activity.
 * On stop it marks the stored remote config as shown when ConfigChecker reports a change in its
 * version or code and PolicyChecker agrees. On destroy it shows an error dialog and records an
 * event when free storage is under 32 MB, then adds the SSL-check list to a URL whitelist.
 */
package androidx.lifecycle;

import unnamed.ActivityRegistry;
import unnamed.CacheManager;
import unnamed.ConfigChecker;
import unnamed.DownloadReporter;
import unnamed.ErrorDialogPresenter;
import unnamed.LifecycleDispatch;
import unnamed.LifecycleHolder;
import unnamed.PolicyChecker;
import unnamed.DownloadSettings;
import unnamed.RemoteConfigStore;
import unnamed.StorageUtils;
import unnamed.UrlWhitelist;

public class MainLife implements DefaultLifecycleObserver {
    private androidx.appcompat.app.c activity;

    public MainLife(androidx.appcompat.app.c activity) {
        this.activity = activity;
    }

    @Override
    public void b(LifecycleHolder observer)
    {
       LifecycleDispatch.dispatchOnCreate(this, observer);

    }

    @Override
    public void c(LifecycleHolder observer)
    {
        LifecycleDispatch.dispatchOnStart(this, observer);
    }

    @Override
    public void d(LifecycleHolder observer)
    {
        LifecycleDispatch.dispatchOnResume(this, observer);

    }

    @Override
    public void f(LifecycleHolder observer)
    {
        LifecycleDispatch.dispatchOnPause(this, observer);
        CacheManager.getInstance().clearCache();
        // Unregistering happens on pause, so it runs every time the activity leaves the
        // foreground.
        ActivityRegistry.getInstance().unregister(activity);
    }

    @Override
    public void g(LifecycleHolder observer)
    {
        LifecycleDispatch.dispatchOnStop(this, observer);
        // Both the version and the code are read from the same store singleton.
        if (ConfigChecker.isChanged(RemoteConfigStore.getInstance().getStoredVersion()
                , RemoteConfigStore.getInstance().getStoredCode())) {
            if(PolicyChecker.shouldShow(activity)) {
                RemoteConfigStore.getInstance().markShown(activity);
            }
        }
    }

    @Override
    public void h(LifecycleHolder observer){
        LifecycleDispatch.dispatchOnDestroy(this, observer);
        final int space = (int) StorageUtils.getFreeSpaceMb();
        // The free space, truncated to whole MB, becomes the dialog's text.
        if (space < 32) {
            ErrorDialogPresenter dialogHelper = new ErrorDialogPresenter();
            dialogHelper.showErrorDialog(activity, String.valueOf(space));
            DownloadReporter.recordEvent(activity, "memory_check", "less_than_10M");
        }
        // Runs on every destroy, whatever the storage check found.
        UrlWhitelist.addWhitelistEntry(activity, DownloadSettings.getCheckSslList(activity));
    }
}
