package b.c.hd.activity;

import unnamed.BaseMediaActivity;
import unnamed.DownloadInfo;
import unnamed.PermissionResult;
import unnamed.StorageAccessManager;

public class ImgShowActivity extends BaseMediaActivity {

    @Override
    public void onDownloadInfo(DownloadInfo info) {

    }

    /**
     * Returns false so no DownloadInfo is asked for, which is why onDownloadInfo is empty.
     */
    @Override
    public boolean needsDownloadInfo() {
        return false;
    }

    @Override
    public void requestAccess() {
        StorageAccessManager.INSTANCE.requestAccessFor(this);
    }

    @Override
    public void onPermissionResult(PermissionResult result) {
        StorageAccessManager manager = StorageAccessManager.INSTANCE;
        // Without granted access the screen just closes.
        if (manager.isGranted()) {
            manager.openFolder(this);
        }else {
            finish();
        }
    }
}
