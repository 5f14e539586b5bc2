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

    private boolean dialogShowing;

    /** A screen of this activity shows (true) or closed (false) a dialog over it. */
    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }
}
