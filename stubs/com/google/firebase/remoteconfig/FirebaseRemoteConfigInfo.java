// Stand-in for Firebase Remote Config: nothing is ever fetched, so callers keep their defaults.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    /** FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET */
    public int getLastFetchStatus() {
        return 0;
    }

    /** -1: never fetched. */
    public long getFetchTimeMillis() {
        return -1L;
    }
}
