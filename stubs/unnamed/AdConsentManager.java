package unnamed;

import android.content.Context;

/**
 * Stand-in for the app's wrapper of Google's UMP consent SDK (not on this machine): no consent form was ever
 * shown or answered, so no consent is on record.
 */
public class AdConsentManager {

    private static final AdConsentManager INSTANCE = new AdConsentManager();

    public static AdConsentManager getInstance() {
        return INSTANCE;
    }

    public boolean hasConsent(Context context) {
        return false;
    }

    public boolean isConsentGiven(Context context) {
        return hasConsent(context);
    }
}
