/*
 * Runs on the UI thread after an upload attempt: submits the report text, then on success marks it
 * sent and records an event.
 */
package unnamed;

import android.text.TextUtils;

class ReportCallback implements Runnable {
    final ReportTask task;
    ReportCallback(ReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.sender.submit(task.viewModel.context,task.builder.toString())) {
            ReportViewModel.reportSent = true;
            if (!TextUtils.isEmpty(task.viewModel.logTag)) {
                DownloadReporter.recordEvent(task.viewModel.context, task.viewModel.logTag, "send_log");
            }
        }
        // Runs whether or not the submit succeeded, closing the report screen.
        task.activity.finish();
    }
}
