/*
 * Background thread that runs one subtitle download through the dialog's AppDownloader into
 * LyricsSource's download directory. It then posts NotifySuccess or NotifyFailure to the main
 * thread, so listener callbacks run on the UI thread.
 */
package unnamed;

class DownloadThread extends Thread {

    final SubtitleLanguageDialog dialog;
    final ResultModel.Entry result;

    DownloadThread(SubtitleLanguageDialog dialog, ResultModel.Entry result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void run() {
        AppDownloader appDownloader = dialog.downloader;
        // A null downloader means the dialog was reset or cancelled, so nothing is downloaded or
        // reported.
        if (appDownloader != null) {
            if (appDownloader.download(result, LyricsSource.getDownloadDir())) {
                // Skips posting when no listener is set; the posted runnable checks again because
                // reset can clear the listener before it runs.
                if (dialog.listener == null) {
                    return;
                }
                ApplicationState.getInstance().runOnMainThread(new NotifySuccess(this));
            } else {
                if (dialog.listener == null) {
                    return;
                }
                ApplicationState.getInstance().runOnMainThread(new NotifyFailure(this));
            }
        }
    }
}
