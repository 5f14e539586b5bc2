/*
 * Sends per-ad-unit analytics events (request, loaded, impression, click, reward, failed) through
 * AdCool.getAnalytics, each gated by a flag from the "ad_analytics" remote-config JSON. Flags
 * start at -1, and the first check of any of them loads all six at once. Each track method builds
 * a key from the ad type and the last five characters of the unit id and passes it to sendEvent.
 */
package com.google.android.gms.ads.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdCool;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAnalytics {
    private static AdAnalytics instance;
    /**
     * -1 means the config has not been read yet; after loadConfig each flag holds the JSON value
     * or its default.
     */
    private int request = -1;
    private int loaded = -1;
    private int impression = -1;
    private int click = -1;
    private int reward = -1;
    private int failed = -1;
    private String cacheId = "";
    private AdAnalytics() {
    }
    private boolean isClickEnabled() {
        if (click == -1) {
            loadConfig();
        }
        // Click and reward count as enabled for any value other than 0, while the other four need
        // exactly 1; with no config only click is on.
        return click != 0;
    }
    private boolean isFailedEnabled() {
        if (failed == -1) {
            loadConfig();
        }
        return failed == 1;
    }
    private boolean isImpressionEnabled() {
        if (impression == -1) {
            loadConfig();
        }
        return impression == 1;
    }
    private boolean isLoadedEnabled() {
        if (loaded == -1) {
            loadConfig();
        }
        return loaded == 1;
    }
    private boolean isRequestEnabled() {
        if (request == -1) {
            loadConfig();
        }
        return request == 1;
    }
    private boolean isRewardEnabled() {
        if (reward == -1) {
            loadConfig();
        }
        return reward != 0;
    }
    private String buildKey(String adType, String adUnitId) {
        return adType != null && adUnitId != null ? adType + "@" + shortId(adUnitId) : null;
    }
    private void loadConfig() {
        request = 0;
        loaded = 0;
        impression = 0;
        click = 1;
        failed = 0;
        reward = 0;
        // If the string is empty or not valid JSON, the defaults set just above stay in place;
        // missing keys keep their defaults through optInt.
        String value = AdCool.getRemoteConfig().getString("ad_analytics", cacheId);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                request = json.optInt("request", request);
                loaded = json.optInt("loaded", loaded);
                impression = json.optInt("impression", impression);
                click = json.optInt("click", click);
                reward = json.optInt("reward", reward);
                failed = json.optInt("failed", failed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private String shortId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Example: "ABCDEFGH" gives "DEFGH"; an id of four characters or fewer is returned whole.
        return id.length() < 5 ? id : id.substring(id.length() - 5);
    }
    public static synchronized AdAnalytics getInstance() {
        if (instance == null) {
            instance = new AdAnalytics();
        }
        return instance;
    }
    private void sendEvent(String key, String eventName) {
        // A null key from buildKey, which happens when either argument was null, ends here without
        // logging.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(eventName)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ad_event", eventName);
        // Example: trackFailed("banner", "ABCDEFGH", 3) logs ad_event = "failed:3" and "failed:3"
        // = "banner@DEFGH".
        bundle.putString(eventName, key);
        AdCool.getAnalytics().logEvent("ad_android", bundle, true);
    }
    public void trackClick(String adType, String adUnitId) {
        if (isClickEnabled()) {
            sendEvent(buildKey(adType, adUnitId), "click");
        }
    }
    public void trackFailed(String adType, String adUnitId, int errorCode) {
        if (isFailedEnabled()) {
            sendEvent(buildKey(adType, adUnitId), "failed:" + errorCode);
        }
    }
    public void trackImpression(String adType, String adUnitId) {
        if (isImpressionEnabled()) {
            sendEvent(buildKey(adType, adUnitId), "impression");
        }
    }
    public void trackLoaded(String adType, String adUnitId) {
        if (isLoadedEnabled()) {
            sendEvent(buildKey(adType, adUnitId), "loaded");
        }
    }
    public void trackRequest(String adType, String adUnitId) {
        if (isRequestEnabled()) {
            sendEvent(buildKey(adType, adUnitId), "request");
        }
    }
    public void trackReward(String adType, String adUnitId) {
        if (isRewardEnabled()) {
            sendEvent(buildKey(adType, adUnitId), "reward");
        }
    }
}
