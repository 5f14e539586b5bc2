package unnamed;

/** Steps of the private-folder setup (PIN, recovery mail, first move), written to the app's analytics log. */
public class LogHelper {

    /** The user started the setup: the steps that follow are logged. */
    public static void log() {
        Analytics.isEnabled = true;
    }

    public static void logEvent(String step, int value) {
        Analytics.logStep(step, String.valueOf(value));
    }

    public static void setLevel(String step, int level) {
        Analytics.logStep(step, String.valueOf(level));
    }

    /** The setup ended. */
    public static void flush() {
        Analytics.isEnabled = false;
    }
}
