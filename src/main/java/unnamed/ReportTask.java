/*
 * Background job that uploads the report text and then, even if the upload throws, posts a
 * ReportCallback to the activity's UI thread to submit and close.
 */
package unnamed;

import android.app.Activity;

class ReportTask implements Runnable {
    final ReportSender sender;
    final Activity activity;
    final StringBuilder builder;
    final ReportViewModel viewModel;

    ReportTask(ReportViewModel reportViewModel, ReportSender reportSender, Activity activity, StringBuilder contactBuilder) {
        this.viewModel = reportViewModel;
        this.sender = reportSender;
        this.activity = activity;
        this.builder = contactBuilder;
    }

    @Override
    public void run() {
        try {
            sender.upload(activity,builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // With no activity there is no UI thread to post to, so the submit step never runs.
            if (activity != null) {
                activity.runOnUiThread(new ReportCallback(this));
            }
        }
    }
}
