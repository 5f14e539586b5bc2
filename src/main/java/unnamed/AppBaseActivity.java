package unnamed;

/**
 * Base of the main screen: the fragment host (toolbar, fragment container, back-press listener)
 * of org.videolan.vlc.application.BaseActivity.
 */
public abstract class AppBaseActivity extends org.videolan.vlc.application.BaseActivity {

    /** The subscription was bought: the screen's options menu (its VIP entry) is rebuilt. */
    protected void onProUnlocked() {
        invalidateOptionsMenu();
    }
}
