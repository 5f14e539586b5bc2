/*
 * Singleton download task manager that ignores finished downloads and forwards each task status
 * update and update notification to DownloadNotifier with the application context. getInstance
 * creates the instance on its first call and returns the same one afterwards.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class AdEventRegistry extends DownloadTaskManager {
    private static AdEventRegistry instance;

    public static AdEventRegistry getInstance() {
        if(instance == null) {
            instance = new AdEventRegistry();
        }
        return instance;
    }

    /**
     * A finished download triggers nothing here.
     */
    @Override
    public void onDownloadFinished(Context appContext, BaseDownloadTask adListener) {}

    @Override
    public void updateTaskStatus(BaseDownloadTask adListener) {
        DownloadNotifier.getInstance().updateListener(ApplicationState.getAppContext(), adListener);
    }

    @Override
    public void notifyTaskUpdate(BaseDownloadTask adListener) {
        DownloadNotifier.getInstance().notifyListener(ApplicationState.getAppContext(), adListener);
    }
}
