/*
 * AdEventReporter is a single shared reporter that logs ad lifecycle events (request, loaded,
 * impression, click, failed) through AppInitializer.getAdProvider(). Each kind is gated by a flag
 * read from the "ad_analytics" JSON config. Every flag starts at -1, meaning not loaded, and the
 * first check of any kind whose flag is -1 loads all of them. Each event is logged under the name
 * of its kind, with a key of the caller's suffix, "@" and the last five characters of the ad unit
 * id.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventReporter {

    private static AdEventReporter instance;

    private int requestFlag = -1;
    private int loadedFlag = -1;
    private int impressionFlag = -1;
    private int clickFlag = -1;
    private int rewardFlag = -1;
    private int failedFlag = -1;
    private String configKey = "";

    private AdEventReporter() {
    }

    /**
     * Created lazily on first call, and synchronized so that only one instance is made.
     */
    public static synchronized AdEventReporter getInstance() {
        if (instance == null)
            instance = new AdEventReporter();

        return instance;
    }

    /**
     * Click is the only kind on by default, and any value other than 0 enables it. The other kinds
     * need exactly 1.
     */
    private boolean isClickEnabled() {
        if (clickFlag == -1)
            loadConfig();

        return clickFlag != 0;
    }

    private boolean isFailedEnabled() {
        if (failedFlag == -1)
            loadConfig();

        return failedFlag == 1;
    }

    private boolean isImpressionEnabled() {
        if (impressionFlag == -1)
            loadConfig();

        return impressionFlag == 1;
    }

    private boolean isLoadedEnabled() {
        if (loadedFlag == -1)
            loadConfig();

        return loadedFlag == 1;
    }

    private boolean isRequestEnabled() {
        if (requestFlag == -1)
            loadConfig();

        return requestFlag == 1;
    }

    /**
     * If either argument is null the key is null, and logEvent then logs nothing.
     */
    private String buildEventKey(String suffix, String adUnitId) {
        if (suffix == null || adUnitId == null) {
            return null;
        }

        return suffix + "@" + lastFiveChars(adUnitId);
    }

    /**
     * Defaults are set first, so a missing key, an empty config or bad JSON keeps them. Example:
     * {"request":1} turns request on and leaves click at 1 and the rest at 0. A config value of -1
     * makes the check reload on every call.
     */
    private void loadConfig() {
        requestFlag = 0;
        loadedFlag = 0;
        impressionFlag = 0;
        clickFlag = 1;
        failedFlag = 0;
        rewardFlag = 0;

        String config = AppInitializer.getConfigProvider().getString("ad_analytics", configKey);

        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                requestFlag = json.optInt("request", requestFlag);
                loadedFlag = json.optInt("loaded", loadedFlag);
                impressionFlag = json.optInt("impression", impressionFlag);
                clickFlag = json.optInt("click", clickFlag);
                rewardFlag = json.optInt("reward", rewardFlag);
                failedFlag = json.optInt("failed", failedFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty ids give "", and ids shorter than 5 characters are returned whole. Example:
     * "unit-98765" gives "98765".
     */
    private String lastFiveChars(String adUnitId) {
        String lastFive = "";
        if (!TextUtils.isEmpty(adUnitId)) {
            if (adUnitId.length() < 5)
                return adUnitId;

            lastFive = adUnitId.substring(adUnitId.length() - 5);
        }

        return lastFive;
    }

    /**
     * The bundle maps "ad_event" to the event name, and the event name to the key, so the name
     * also serves as a bundle key.
     */
    private void logEvent(final String eventParam, final String eventName) {
        if (!TextUtils.isEmpty(eventParam) && !TextUtils.isEmpty(eventName)) {
            final Bundle bundle = new Bundle();
            bundle.putString("ad_event", eventName);
            bundle.putString(eventName, eventParam);

            AppInitializer.getAdProvider().logEvent("ad_android", bundle, true);
        }
    }

    public void reportRequest(String eventSuffix, String adUnitId) {
        if (isRequestEnabled()) {
            final String key = buildEventKey(eventSuffix, adUnitId);
            logEvent(key, "request");
        }
    }

    public void reportLoaded(String eventSuffix, String adUnitId) {
        if (isLoadedEnabled()) {
            final String key = buildEventKey(eventSuffix, adUnitId);
            logEvent(key, "loaded");
        }
    }

    public void reportImpression(String eventSuffix, String adUnitId) {
        if (isImpressionEnabled()) {
            final String key = buildEventKey(eventSuffix, adUnitId);
            logEvent(key, "impression");
        }
    }

    public void reportClick(String eventSuffix, String adUnitId) {
        if (isClickEnabled()) {
            final String key = buildEventKey(eventSuffix, adUnitId);
            logEvent(key, "click");
        }
    }

    public void reportFailed(String eventSuffix, String adUnitId, int errorCode) {
        if (isFailedEnabled()) {
            final String key = buildEventKey(eventSuffix, adUnitId);
            // The error code becomes part of the event name, for example "failed:3", and so also
            // part of the bundle key.
            logEvent(key, "failed:" + errorCode);
        }
    }
}
