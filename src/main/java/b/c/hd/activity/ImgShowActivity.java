/*
 * Media screen that needs no download details: it ignores any delivered DownloadInfo and starts
 * the shared InterstitialManager when content is set up. On exit it either shows the ready
 * interstitial or finishes directly.
 */
package b.c.hd.activity;

import unnamed.BaseMediaActivity;
import unnamed.DownloadInfo;
import unnamed.InterstitialManager;
import unnamed.PermissionResult;

public class ImgShowActivity extends BaseMediaActivity {

    @Override
    public void onDownloadInfo(DownloadInfo info) {

    }

    @Override
    public boolean needsDownloadInfo() {
        // Returning false tells the base screen this activity works without a DownloadInfo.
        return false;
    }

    @Override
    public void setupContent() {
        InterstitialManager.getInstance().start(this);
    }

    @Override
    public void showExitAd(PermissionResult result) {
        InterstitialManager manager = InterstitialManager.getInstance();
        // The exit ad shows when one is ready; otherwise the screen closes.
        if (manager.getAd() != null) {
            manager.tryShowAd(this);
        }else {
            finish();
        }
    }
}
