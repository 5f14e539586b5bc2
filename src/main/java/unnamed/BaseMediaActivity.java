package unnamed;

/**
 * Base of the screens that show a downloaded item (ImgShowActivity), a twin of BaseSaverActivity:
 * written from its one subclass, only the hooks it overrides. What calls them (the screen's content,
 * its start and its exit) is not in the tree.
 */
public abstract class BaseMediaActivity extends BaseActivity {

    /** The item to show, when the screen asked for one (needsDownloadInfo). */
    public abstract void onDownloadInfo(DownloadInfo info);

    public abstract boolean needsDownloadInfo();

    /** The screen's content is set up (as BaseSaverActivity.setupContent). */
    public abstract void setupContent();

    /** Leaving the screen: an exit ad may show first (as BaseSaverActivity.showExitAd). */
    public abstract void showExitAd(PermissionResult callback);
}
