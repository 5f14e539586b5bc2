/*
 * Keeps the download list in LiveData, which outlives a screen rotation. loadDownloads reads the
 * whole list at once on the calling thread and replaces the old list; observers then get the new
 * one.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/**
 * The downloads screen's list of downloads, read from DownloadManager (newest first).
 */
public class DownloadViewModel extends AndroidViewModel {
    public final MutableLiveData<ArrayList<DownloadInfo>> downloads = new MutableLiveData<>();

    public DownloadViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadDownloads() {
        // setValue must run on the main thread, so loadDownloads must be called there too.
        downloads.setValue(DownloadManager.getInstance().loadPage(getApplication(), Integer.MAX_VALUE, 0));
    }
}
