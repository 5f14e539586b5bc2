package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a feedback report to the feedback server. The server's address is the setting
 * SERVER_URL_KEY of the default shared preferences; while it is unset nothing is sent.
 * Once a report went through, isReportSent stays true.
 */
public class ReportSender {
    public static final String SERVER_URL_KEY = "feedback_server_url";
    private static final String SENT_KEY = "feedback_report_sent";

    private final String packageName;
    private final String email;
    private volatile boolean uploaded;

    public ReportSender(String packageName, String email) {
        this.packageName = packageName;
        this.email = email;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Posts the report as JSON (package, email, content); runs off the main thread.
     */
    public void upload(Activity activity, String content) throws IOException, JSONException {
        String server = prefs(activity).getString(SERVER_URL_KEY, null);
        if (TextUtils.isEmpty(server)) {
            throw new IOException("no feedback server set");
        }
        JSONObject body = new JSONObject();
        body.put("package", packageName);
        body.put("email", email);
        body.put("content", content);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            uploaded = code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Called after the upload: records and returns whether the report reached the server.
     */
    public boolean submit(Context context, String content) {
        if (uploaded) {
            prefs(context).edit().putBoolean(SENT_KEY, true).apply();
        }
        return uploaded;
    }

    public static boolean isReportSent(Context context) {
        return prefs(context).getBoolean(SENT_KEY, false);
    }
}
