/*
 * Holds the state behind a feedback screen. init records the entry source, package name and email,
 * and fills the list of reason items for that source. setMessage stores the typed text and pushes
 * true or false into sendBtnLiveData. send joins the selected items and the message into two
 * texts, then hands one to an Xi sender inside a task submitted to AM0.c().d. When that task ends,
 * the activity is finished on the UI thread, and the static isSendFeedback flag may be set. init
 * must run before send, because send reads the list, package name and email that init stores.
 */
package android.supprot.design.widgit.view_model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.q;

import java.util.ArrayList;

import unnamed.AM0;
import unnamed.Jj;
import unnamed.Pq0;
import unnamed.Xi;
import unnamed.fc0;
import unnamed.hj;
import unnamed.sE;

public class FeedbackViewModel extends AndroidViewModel
{
    public static final String SOURCE_TAG = "source";
    // 主页面
    public static final int SOURCE_MAIN_PAGE = 0;
    // 下载页面
    public static final int SOURCE_PROGRESS = 1;
    // setting页面
    public static final int SOURCE_SETTING = 2;
    // 拒绝评分页面
    public static final int SOURCE_RATE_US = 3;
    // 无资源对话框中
    public static final int SOURCE_NO_RES_DIALOG = 4;
    // 满意对话框
    public static final int SOURCE_SATISFIED_TIP_DIALOG = 5;
    /**
     * Static, so it is shared by every instance and outlives this view model. It is set to true
     * only in send's UI-thread block when sender.d returns true, and nothing in this class sets it
     * back to false.
     */
    public static boolean isSendFeedback = false;
    public static final String PACKAGE_NAME = "package_name";
    public static final String EMAIL = "email";
    /**
     * setMessage writes true or false here, and getSendBtnLiveData exposes it.
     */
    private fc0 sendBtnLiveData = new fc0();
    /**
     * initFeedbackArray fills this list and nothing here clears it, so each call to init appends
     * another set of items after those already present.
     */
    private ArrayList<sE> feedbackArray = new ArrayList<>();
    private Context context;
    private int source;
    private String packageName;
    private String email;
    private String message;

    public FeedbackViewModel(@NonNull Application application) {
        super(application);
        // Keeps the application context, which send later uses for getString and for sender.d.
        context = application.getApplicationContext();
    }

    private void initFeedbackArray() {
        // Picks the reason items by source, and every branch ends with the "others" item.
        // SOURCE_SETTING, SOURCE_RATE_US, SOURCE_SATISFIED_TIP_DIALOG and any unlisted value all
        // fall to the eight-item list, so a source of 7 gets the same items as a source of 2.
        switch (source) {
            case SOURCE_MAIN_PAGE:
                feedbackArray.add(new sE(Pq0.m, "Cant browse video"));
                feedbackArray.add(new sE(Pq0.n, "cant detect video"));
                feedbackArray.add(new sE(Pq0.w, "many ads"));
                feedbackArray.add(new sE(Pq0.t, "others"));
                break;
            case SOURCE_PROGRESS:
                feedbackArray.add(new sE(Pq0.i, "download failed"));
                feedbackArray.add(new sE(Pq0.f, "download speed slow"));
                feedbackArray.add(new sE(Pq0.e, "timeout"));
                feedbackArray.add(new sE(Pq0.t, "others"));
                break;
            // Uses the same three items as the main page, but with "cant detect video" first and
            // "Cant browse video" third.
            case SOURCE_NO_RES_DIALOG:
                feedbackArray.add(new sE(Pq0.n, "cant detect video"));
                feedbackArray.add(new sE(Pq0.w, "many ads"));
                feedbackArray.add(new sE(Pq0.m, "Cant browse video"));
                feedbackArray.add(new sE(Pq0.t, "others"));
                break;
            case SOURCE_SETTING:
            case SOURCE_RATE_US:
            case SOURCE_SATISFIED_TIP_DIALOG:
            default:
                feedbackArray.add(new sE(Pq0.m, "Cant browse video"));
                feedbackArray.add(new sE(Pq0.n, "cant detect video"));
                feedbackArray.add(new sE(Pq0.w, "many ads"));
                feedbackArray.add(new sE(Pq0.i, "download failed"));
                feedbackArray.add(new sE(Pq0.f, "download speed slow"));
                feedbackArray.add(new sE(Pq0.e, "timeout"));
                feedbackArray.add(new sE(Pq0.r, "Play failed"));
                feedbackArray.add(new sE(Pq0.t, "others"));
        }
    }

    /**
     * The fields must be set before initFeedbackArray runs, because that method switches on
     * source. send also depends on packageName and email being set here.
     */
    public void init(int source, String packageName, String email) {
        this.source = source;
        this.packageName = packageName;
        this.email = email;

        initFeedbackArray();
    }

    public ArrayList<sE> getFeedbackArray() {
        return feedbackArray;
    }

    /**
     * For each item whose c() is true, adds a line "tag:" plus the string of resource id b() to
     * the send text, and adds a() plus a newline to the second text. The message is then appended
     * to both. With one selected item whose resource reads "Timeout" and message "slow", the send
     * text is "tag:Timeout\nslow". If setMessage was never called, message is null and
     * StringBuilder appends the four characters "null".
     */
    public void send(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder responseBuilder = new StringBuilder();
        for (sE FeedbackDetail : feedbackArray) {
            if (FeedbackDetail.c()) {
                stringBuilder.append("tag:").append(context.getString(FeedbackDetail.b())).append("\n");
                responseBuilder.append(FeedbackDetail.a()).append("\n");
            }
        }

        String sendString = stringBuilder.append(message).toString();
        String response = responseBuilder.append(message).toString();

        // Both hj.J0 calls run on the calling thread, before the task below is submitted.
        hj.J0(activity, Jj.m(activity).i());
        hj.J0(context, response);
        Xi sender = new Xi(packageName, email);
        // The lambda captures sender and sendString, which are effectively final. An exception
        // from sender.a is printed and not rethrown, so the finally block still runs.
        AM0.c().d(() -> {
            try {
                sender.a(activity, sendString);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // must finish the activity after send feedback
                if (activity != null) {
                    // runOnUiThread runs the block at once when already on the UI thread, and
                    // otherwise posts it there. Either way, finish is called on the UI thread.
                    activity.runOnUiThread(() -> {
                        // The flag depends only on sender.d for the same text; the activity is
                        // finished whether or not it returns true.
                        if (sender.d(context, sendString)) {
                            isSendFeedback = true;
                        }
                        activity.finish();
                    });
                }
            }
        });
    }

    public q getSendBtnLiveData() {
        return sendBtnLiveData;
    }

    public void setMessage(String message) {
        this.message = message;
        // TextUtils.isEmpty also treats null as empty, so a null message gives false. "hello" (5
        // characters) gives false, and "hello!" (6 characters) gives true.
        if (!TextUtils.isEmpty(message) && message.length() >= 6) {
            sendBtnLiveData.k(true);
        } else {
            sendBtnLiveData.k(false);
        }
    }
}
