/*
 * Main-thread runnable that tells the dialog's listener a download failed. It reads the listener
 * again when it runs, because reset may have cleared it after the post.
 */
package unnamed;

class NotifyFailure implements Runnable {

    final DownloadThread thread;

    NotifyFailure(DownloadThread downloadThread) {
        this.thread = downloadThread;
    }

    @Override
    public void run() {
        if (thread.dialog.listener != null) {
            thread.dialog.listener.onDownloadFailed();
        }
    }
}
