package com.google.android.gms.ads.gdpr;

import android.app.Activity;
import android.content.Context;

import unnamed.ConsentDebugConfig;
import unnamed.ConsentInfo;
import unnamed.ConsentPlatform;
import unnamed.ConsentRequest;

/**
 * consentGiven changes only after a successful consent info update.
 */
public class GDPRHelper {
    private static boolean consentGiven;

    public static void requestConsentInfo(Activity activity) {
        ConsentDebugConfig params = createConsentParams(activity);
        ConsentRequest request = new ConsentRequest.Builder()
                .setUnderAgeOfConsent(false)
                .setDebugConfig(params)
                .build();
        ConsentInfo consentInfo = ConsentPlatform.getConsentInfo(activity);
        // If the request fails, the flag stays false, so runIfConsentGiven skips the form.
        consentInfo.requestConsentInfoUpdate(activity, request, () -> {
            consentGiven = true;
        }, error -> {
            // Ignore consent request errors
        });
    }

    private static ConsentDebugConfig createConsentParams(Context context) {
        return null;
    }

    /**
     * onComplete runs in both branches. A form error is ignored and still continues. A null
     * onComplete is allowed.
     */
    public static void runIfConsentGiven(Activity activity, Runnable onComplete) {
        if (!consentGiven) {
            if (onComplete != null) onComplete.run();
            return;
        }
        ConsentPlatform.showConsentFormIfRequired(activity, error -> {
            if (onComplete != null) onComplete.run();
        });
    }
}
