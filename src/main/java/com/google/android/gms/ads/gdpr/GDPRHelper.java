/*
 * Asks the User Messaging Platform for a consent info update and stores success in a static flag.
 * runIfConsentGiven reads that flag: if it is unset, the callback runs at once, and if it is set,
 * a consent form is loaded and shown if required before the callback runs. requestConsentInfo
 * therefore has to finish first for a form to appear.
 */
package com.google.android.gms.ads.gdpr;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class GDPRHelper {
    /**
     * Only ever set to true, by the success callback of the update request.
     */
    private static boolean consentGiven;

    public static void requestConsentInfo(Activity activity) {
        ConsentDebugSettings params = createConsentParams(activity);
        ConsentRequestParameters request = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(params)
                .build();
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        // The flag records that the update call succeeded, not the user's choice; on error it
        // stays false.
        consentInfo.requestConsentInfoUpdate(activity, request, () -> {
            consentGiven = true;
        }, error -> {
            // Ignore consent request errors
        });
    }

    private static ConsentDebugSettings createConsentParams(Context context) {
        return null;
    }

    /**
     * onComplete runs once in either branch, and a null onComplete is allowed.
     */
    public static void runIfConsentGiven(Activity activity, Runnable onComplete) {
        if (!consentGiven) {
            if (onComplete != null) onComplete.run();
            return;
        }
        // The callback fires whether or not a form was shown or an error was passed, so the flow
        // always continues.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> {
            if (onComplete != null) onComplete.run();
        });
    }
}
