/*
 * Checks the feedback form end to end against a local FeedbackStandInServer. openForm starts
 * FeedbackActivity the way the app does and builds it from the recorded intent. send ticks the
 * first reason, types the message and presses send. When ReportSender's server-url preference
 * points at the local server, a JSON body arrives there and the form finishes with the report
 * counted as sent. With no url, the form still finishes, but nothing is sent or counted. Each test
 * gets a new server, which is stopped afterwards.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.FeedbackStandInServer;
import unnamed.ReportSender;

/** The feedback form sends the ticked reasons and the message to the (stand-in) feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackStandInServer();
        PlayerTestSupport.freshViewModelFactory();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private Activity openForm() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the start request, so the form is built from that intent rather
        // than launched.
        FeedbackActivity.Companion.start(app, "");
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
    }

    private void send(Activity form, String message) throws Exception {
        RecyclerView list = form.findViewById(R.id.recycle_view);
        // A RecyclerView creates no child rows until it is measured and laid out, and without this
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((CheckBox) list.getChildAt(0)).setChecked(true);
        ((EditText) form.findViewById(R.id.contact_input)).setText(message);
        View send = form.findViewById(R.id.send);
        // The send button only shows for a long enough message. "videos stop halfway" passes,
        // while "short" in the last test hides it.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
    }

    @Test
    public void sentReportReachesServer() throws Exception {
        // commit writes synchronously, so the url is stored before the form reads it on send.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ReportSender.SERVER_URL_KEY, server.getUrl()).commit();
        Activity form = openForm();
        send(form, "videos stop halfway");
        // Sending happens off the main thread, so this waits for one received body, up to the
        // given limit.
        List<String> got = server.awaitReceived(1, 10000);
        assertEquals(1, got.size());
        JSONObject body = new JSONObject(got.get(0));
        assertEquals(form.getPackageName(), body.getString("package"));
        // The message is checked only as the end of content, because other text comes before it.
        assertTrue(body.getString("content").endsWith("videos stop halfway"));
        // the answer is handed to the main thread from the sender's thread
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            // At most 100 rounds of 50 ms, about five seconds. Each round runs whatever the sender
            // posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(form.isFinishing());
        assertTrue(ReportSender.isReportSent(form));
    }

    @Test
    public void withoutServerNothingCountsAsSent() throws Exception {
        Activity form = openForm();
        send(form, "no server set here");
        // This gives any answer posted from the sender's thread time to arrive before the looper
        // is idled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertFalse(ReportSender.isReportSent(form));
        assertTrue(server.getReceived().isEmpty());
    }

    @Test
    public void shortMessageHidesSend() {
        Activity form = openForm();
        ((EditText) form.findViewById(R.id.contact_input)).setText("short");
        assertEquals(View.GONE, form.findViewById(R.id.send).getVisibility());
    }
}
