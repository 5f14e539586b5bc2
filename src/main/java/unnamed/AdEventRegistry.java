package unnamed;

import android.content.Context;

public class AdEventRegistry extends DownloadTaskManager {
    private static AdEventRegistry instance;

    public static AdEventRegistry getInstance() {
        if(instance == null) {
            instance = new AdEventRegistry();
        }
        return instance;
    }

    @Override
    public void onDownloadFinished(Context appContext, AdListener adListener) {}

    @Override
    public void updateTaskStatus(AdListener adListener) {
        AdManager.getInstance().updateListener(ApplicationState.getAppContext(), adListener);
    }

    @Override
    public void notifyTaskUpdate(AdListener adListener) {
        AdManager.getInstance().notifyListener(ApplicationState.getAppContext(), adListener);
    }
}
