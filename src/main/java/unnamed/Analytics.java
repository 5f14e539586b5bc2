/*
 * Writes each event, screen, timing and error as a line "kind: name = value" to logcat and to a
 * bounded in-memory record. Most public methods are aliases that forward to a few core ones, and
 * all logging ends in record. logScreen and endScreen time each screen by name, and start and end
 * time one session. Both use SystemClock.elapsedRealtime, so changes to the wall clock do not skew
 * durations.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics log. The outside analytics service is not called: every event, screen and timing is
 * written to the log and kept in a short in-memory record.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    /**
     * When the record is full, the oldest line is dropped before the new one is appended, so the
     * deque keeps only the latest 200 lines.
     */
    private static final int MAX_RECORDS = 200;
    private static final ArrayDeque<String> records = new ArrayDeque<>();
    /**
     * Maps a screen name to its start time in elapsedRealtime ms; showing the same screen twice
     * without endScreen keeps only the newer start.
     */
    private static final Map<String, Long> screenStarts = new HashMap<>();
    private static final Analytics defaultInstance = new Analytics();
    /**
     * The name last passed to logScreen; endScreen clears it only when it ends that same screen.
     */
    private static String currentScreen;
    /**
     * Holds 0 while no session is running, and end then reports a length of 0.
     */
    private static long sessionStart;

    /** Set while the private-folder setup steps are logged. */
    public static boolean isEnabled;
    public static boolean lockRequested;

    /**
     * Builds "kind: name" and adds " = value" only when the value is non-empty. For example,
     * ("event", "play", "mp4") gives "event: play = mp4", and a null value gives "event: play". It
     * is synchronized because ArrayDeque is not thread-safe.
     */
    private static synchronized void record(String kind, String name, String value) {
        String line = kind + ": " + name + (value == null || value.isEmpty() ? "" : " = " + value);
        if (records.size() >= MAX_RECORDS) {
            records.pollFirst();
        }
        records.addLast(line);
        Log.d(TAG, line);
    }

    public static Analytics getInstance() {
        return defaultInstance;
    }

    public void logError(Throwable error) {
        // The error's toString becomes the name and its full stack trace the value.
        record("error", String.valueOf(error), Log.getStackTraceString(error));
    }

    public static void logEvent(String event) {
        record("event", event, null);
    }

    public static void logEvent(String event, String value) {
        record("event", event, value);
    }

    public static void logEvent(Context context, String event) {
        record("event", event, null);
    }

    public static void logEvent(Context context, String category, String event) {
        // The category takes the name slot and the event the value slot.
        record("event", category, event);
    }

    public static void event(String event, String value) {
        logEvent(event, value);
    }

    public static void sendEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void trackEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void track(String event) {
        logEvent(event);
    }

    public static void track(String event, String value) {
        logEvent(event, value);
    }

    public static void report(String event) {
        logEvent(event);
    }

    public static void report(String event, String value) {
        logEvent(event, value);
    }

    public static void logSingleEvent(String event) {
        logEvent(event);
    }

    public static void logUserEvent(String event, String value) {
        logEvent(event, value);
    }

    public static void logEventDetails(String event, String details) {
        logEvent(event, details);
    }

    public static void logEventValue(String event, String value) {
        // Works like logEvent but is tagged "value", so these lines can be told apart in the
        // record.
        record("value", event, value);
    }

    public static void logEventWithValue(String event, String value) {
        logEventValue(event, value);
    }

    public static void logValue(String event, String value) {
        logEventValue(event, value);
    }

    public static void logEventParam(String event, String param) {
        record("param", event, param);
    }

    public static void logEventWithParam(String event, String param) {
        logEventParam(event, param);
    }

    public static void logEventWithParams(String event, String params) {
        logEventParam(event, params);
    }

    public static void logParam(String event, String param) {
        logEventParam(event, param);
    }

    public static void logAction(String action) {
        record("action", action, null);
    }

    public static void logAction(String screen, String action) {
        record("action", screen, action);
    }

    public static void trackAction(String screen, String action) {
        logAction(screen, action);
    }

    public static void logClick(String target) {
        record("click", target, null);
    }

    public static void logClick(String screen, String target) {
        record("click", screen, target);
    }

    public static void logClickEvent(String target) {
        logClick(target);
    }

    public static void logMenuClick(String item) {
        record("menu", item, null);
    }

    public static void logFolderEvent(String event) {
        record("folder", event, null);
    }

    public static void logStep(String step) {
        record("step", step, null);
    }

    public static void logStep(String step, String value) {
        record("step", step, value);
    }

    public static void log(String tag, String message) {
        record("log", tag, message);
    }

    public static void log(Context context, String message) {
        // With a context, the message itself becomes the name, unlike log(tag, message).
        record("log", message, null);
    }

    public static void log(String message) {
        record("log", message, null);
    }

    public static void appendDebugLog(Context context, String message) {
        record("debug", message, null);
    }

    /** Marks a screen as shown: it becomes the current screen and its display time starts. */
    public static synchronized void logScreen(String screen) {
        currentScreen = screen;
        // Calling this again for the same screen restarts its timer.
        screenStarts.put(screen, SystemClock.elapsedRealtime());
        record("screen", screen, null);
    }

    public static void logScreen(String screen, String from) {
        // Logs the screen first, then a second line that pairs it with the screen it was reached
        // from.
        logScreen(screen);
        record("screen_from", screen, from);
    }

    public static void setScreen(String screen) {
        logScreen(screen);
    }

    public static void logPage(String page) {
        logScreen(page);
    }

    public static void logView(String view) {
        logScreen(view);
    }

    public static void trackScreen(String screen) {
        logScreen(screen);
    }

    public static void trackScreen(String screen, String value) {
        logScreen(screen, value);
    }

    public static void startScreen(String screen) {
        logScreen(screen);
    }

    public static void startScreen(String screen, String from) {
        logScreen(screen, from);
    }

    public static void mark(String screen) {
        logScreen(screen);
    }

    /** Ends a screen started by logScreen and logs how long it was shown. */
    public static synchronized void endScreen(String screen) {
        // Because the entry is removed, a second endScreen for the same screen, or one for a
        // screen never started, logs no time.
        Long start = screenStarts.remove(screen);
        if (start != null) {
            // For example, a screen started at 10000 and ended at 12500 logs a value of 2500.
            record("screen_time", screen, String.valueOf(SystemClock.elapsedRealtime() - start));
        }
        // If a newer screen has become current since this one started, the newer screen stays
        // current.
        if (screen != null && screen.equals(currentScreen)) {
            currentScreen = null;
        }
    }

    public static synchronized void start(String session) {
        // Calling start again before end just restarts the session clock.
        sessionStart = SystemClock.elapsedRealtime();
        record("session_start", session, null);
    }

    public static void startSession(String session) {
        start(session);
    }

    public static void trackSession(String session, String value) {
        start(session);
        record("session", session, value);
    }

    /** Ends the session begun by start and logs its length; completed tells whether it ran to its end. */
    public static synchronized void end(boolean completed) {
        // For example, a session started at 5000 and ended with completed at 65000 logs
        // "session_end: completed = 60000".
        long length = sessionStart == 0 ? 0 : SystemClock.elapsedRealtime() - sessionStart;
        // The reset makes a later end without a new start report 0.
        sessionStart = 0;
        record("session_end", completed ? "completed" : "stopped", String.valueOf(length));
    }

    public static void logSplashDuration(boolean firstRun, long durationMillis) {
        record("splash", firstRun ? "first_run" : "start", String.valueOf(durationMillis));
    }
}
