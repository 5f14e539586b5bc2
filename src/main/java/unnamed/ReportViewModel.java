/*
 * Holds the state of a problem-report screen. configure picks the selectable reasons by report
 * type. setContact validates the contact text and publishes the result as LiveData. sendReport
 * joins the selected reasons with the contact, logs them, and hands the text to a ReportTask on
 * the TaskExecutor. ReportCallback sets the static reportSent flag once a submit succeeds.
 * configure must run before the items are shown, since the list starts empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import maxplayer.mediaplayer.videoplayer.R;

import java.util.ArrayList;

public class ReportViewModel extends ApplicationViewModel {

    /**
     * Static, so every instance shares it; the shown code only ever sets it to true.
     */
    public static boolean reportSent = false;
    private MutableLiveData<Boolean> contactValid = new MutableLiveData<>();
    private ArrayList<ReportItem> items = new ArrayList<>();
    private String contact;
    private int reportType;
    private String reportTitle;
    private String reportAuthor;
    /**
     * Application context from the constructor, read by ReportCallback for submit and event
     * recording.
     */
    Context context;
    /**
     * ReportCallback skips recording the send_log event when this is null or empty.
     */
    String logTag;

    public ReportViewModel(Application application) {
        super(application);
        context = application.getApplicationContext();
    }

    private void populateItems() {

        // Types 0, 1 and 4 each get four reasons ending with others; any other value, such as 2,
        // gets all eight.
        switch (reportType) {
            case 0:{
                items.add(new ReportItem(R.string.report_cant_browse_video,"Cant browse video"));
                items.add(new ReportItem(R.string.report_cant_detect_video,"cant detect video"));
                items.add(new ReportItem(R.string.report_many_ads,"many ads"));
                items.add(new ReportItem(R.string.report_others,"others"));
                break;
            }
            case 1:{
                items.add(new ReportItem(R.string.report_download_failed,"download failed"));
                items.add(new ReportItem(R.string.report_download_speed_slow,"download speed slow"));
                items.add(new ReportItem(R.string.report_timeout,"timeout"));
                items.add(new ReportItem(R.string.report_others,"others"));
                break;
            }
            case 4:{
                items.add(new ReportItem(R.string.report_cant_detect_video,"cant detect video"));
                items.add(new ReportItem(R.string.report_many_ads,"many ads"));
                items.add(new ReportItem(R.string.report_cant_browse_video,"Cant browse video"));
                items.add(new ReportItem(R.string.report_others,"others"));
                break;
            }
            default:{
                items.add(new ReportItem(R.string.report_cant_browse_video,"Cant browse video"));
                items.add(new ReportItem(R.string.report_cant_detect_video,"cant detect video"));
                items.add(new ReportItem(R.string.report_many_ads,"many ads"));
                items.add(new ReportItem(R.string.report_download_failed,"download failed"));
                items.add(new ReportItem(R.string.report_download_speed_slow,"download speed slow"));
                items.add(new ReportItem(R.string.report_timeout,"timeout"));
                items.add(new ReportItem(R.string.report_play_failed,"Play failed"));
                items.add(new ReportItem(R.string.report_others,"others"));
                break;
            }
        }
    }

    public ArrayList<ReportItem> getItems() {
        return items;
    }


    public LiveData<Boolean> getContactValid() {
        return contactValid;
    }

    public void configure(int reportType, String title, String reportAuthor, String logTag) {
        this.reportType = reportType;
        this.reportTitle = title;
        this.reportAuthor = reportAuthor;
        this.logTag = logTag;
        populateItems();
    }

    public void sendReport(Activity activity) {

        // titleBuilder collects the localized reason strings and is the text the task sends;
        // reportBuilder collects the fixed English labels and is only logged.
        StringBuilder titleBuilder = new StringBuilder();
        StringBuilder reportBuilder = new StringBuilder();
        for (ReportItem r: items) {
            if (r.isSelected()) {
                titleBuilder.append(context.getString(r.getTextRes())).append("\n");
                reportBuilder.append(r.getLabel()).append("\n");
            }
        }
        // The contact comes last, after one line per selected reason, so two selected reasons give
        // three lines.
        titleBuilder.append(contact);
        reportBuilder.append(contact);
        Analytics.log(activity,UserSettings.getInstance(activity).getInfo());
        Analytics.log(context,
                reportBuilder.toString());

        final ReportSender sender = new ReportSender(reportTitle, reportAuthor);
        // Sending runs off the UI thread; the activity is passed along so the callback can post
        // back to it and finish it.
        TaskExecutor.getInstance().execute(new ReportTask(this, sender,activity,titleBuilder));
    }

    public void setContact(String contact) {
        this.contact = contact;
        // a contact needs at least 6 characters to be accepted
        if (TextUtils.isEmpty(contact) || contact.length() < 6) {
            // LiveData.setValue must be called on the main thread, so setContact is meant for
            // UI-thread callers.
            contactValid.setValue(false);
        }
        else {
            contactValid.setValue(true);
        }
    }
}
