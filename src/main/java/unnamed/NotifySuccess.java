/*
 * Main-thread runnable that passes the downloaded entry's path and the dialog's video title to
 * onDownloadSuccess. It does nothing if the listener was cleared after it was posted.
 */
package unnamed;

class NotifySuccess implements Runnable {

    final DownloadThread thread;

    NotifySuccess(DownloadThread downloadThread) {
        this.thread = downloadThread;
    }

    @Override
    public void run() {
        if (thread.dialog.listener != null) {
            thread.dialog.listener.onDownloadSuccess(thread.result.path, thread.dialog.videoTitle);
        }
    }
}
