/*
 * Default values that AdServerData falls back to when remote config lacks a key. The fields are
 * package-private, so AdServerData reads them directly, and each setter returns this for chaining,
 * e.g. new CloudParamsDefaultValue().setSplashEnabled(true).setTimeoutMs(8000). Fields without a
 * setter keep their initial values.
 */
package com.google.android.gms.ads.data;

public class CloudParamsDefaultValue {
    boolean splashEnabled = false;
    boolean openAdEnabled = false;
    boolean bannerEnabled = false;
    boolean nativeEnabled = false;
    /**
     * The three *Sec fields are seconds; AdServerData turns them into milliseconds.
     */
    int loadIntervalSec = 600;
    int cacheIntervalSec = 300;
    int showIntervalSec = 1;
    /**
     * Used unscaled as AdServerData's request timeout.
     */
    int timeoutMs = 5000;
    int retryIntervalA = 0;
    int retryIntervalB = 0;
    long expireMs = 0;
    int maxCount = 10;
    int maxRetries = -1;
    boolean closeOnBack = false;

    public CloudParamsDefaultValue setOpenAdEnabled(boolean v) {
        this.openAdEnabled = v;
        return this;
    }

    public CloudParamsDefaultValue setSplashEnabled(boolean v) {
        this.splashEnabled = v;
        return this;
    }

    public CloudParamsDefaultValue setNativeEnabled(boolean v) {
        this.nativeEnabled = v;
        return this;
    }

    public CloudParamsDefaultValue setMaxRetries(int v) {
        this.maxRetries = v;
        return this;
    }

    public CloudParamsDefaultValue setLoadIntervalSec(int v) {
        this.loadIntervalSec = v;
        return this;
    }

    public CloudParamsDefaultValue setCloseOnBack(boolean v) {
        this.closeOnBack = v;
        return this;
    }

    public CloudParamsDefaultValue setCacheIntervalSec(int v) {
        this.cacheIntervalSec = v;
        return this;
    }

    public CloudParamsDefaultValue setTimeoutMs(int v) {
        this.timeoutMs = v;
        return this;
    }
}
