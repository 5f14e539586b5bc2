package maxplayer.mediaplayer.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.data.CloudParamsDefaultValue;
import com.google.android.gms.ads.interfaces.IRemoteConfig;

import java.util.ArrayList;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.activity.StartActivity;

import unnamed.AdConfig;
import unnamed.AdConstants;
import unnamed.AdProvider;
import unnamed.Analytics;
import unnamed.AppInitializer;
import unnamed.ApplicationState;
import unnamed.BaseApplication;
import unnamed.BillingManager;
import unnamed.ConfigProvider2;
import unnamed.ConsentProvider;
import unnamed.LanguageUtils;
import unnamed.Panel;
import unnamed.PreferencesProvider;
import unnamed.RemoteConfigStore;
import unnamed.StringDecoder;
import unnamed.UserSettings;

/**
 * The application: sets up the process state (ApplicationState) and the ad code
 * (AppInitializer), and supplies what BaseApplication asks of the app.
 */
public class VPApplication extends BaseApplication {

    public static VPApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        ApplicationState.init(this);
        // The ad placements (unit ids) the interstitial and banner managers are made with.
        AdConstants.registerAdComponents();
        AppInitializer.initialize(this, new ConsentProvider() {
            @Override
            public boolean isGiven() {
                return UserSettings.getInstance(VPApplication.this).getPremiumUserType() != 0;
            }
        }, new ConfigProvider2() {
            @Override
            public String getString(String key, String defaultValue) {
                return RemoteConfigStore.getInstance().getString(VPApplication.this, key, defaultValue);
            }

            @Override
            public String getStringValue(String key, String defaultValue) {
                return RemoteConfigStore.getInstance().getPreferenceString(VPApplication.this, key, defaultValue);
            }

            @Override
            public int getInt(String key, int defaultValue) {
                return RemoteConfigStore.getInstance().getInt(VPApplication.this, key, defaultValue);
            }
        }, new AdProvider() {
            @Override
            public void logEvent(String name, Bundle params, boolean immediate) {
                Analytics.logEvent(name, params == null ? null : params.toString());
            }
        }, createAdConfig());
        // The ad library (banners, full-screen and app-open ads of com.google.android.gms.ads)
        // reads the pro state, remote values and analytics sink given here.
        AdCool.init(this, AppInitializer::isConsentGiven, new IRemoteConfig() {
            @Override
            public String getString(String key, String defaultValue) {
                return RemoteConfigStore.getInstance().getString(VPApplication.this, key, defaultValue);
            }

            @Override
            public int getInt(String key, int defaultValue) {
                return RemoteConfigStore.getInstance().getInt(VPApplication.this, key, defaultValue);
            }
        }, (event, params, important) -> Analytics.logEvent(event, params == null ? null : params.toString()),
                new CloudParamsDefaultValue());
        // The store connection: reads the saved subscription and asks the store for purchases.
        BillingManager.getInstance().init();
    }

    private static AdConfig createAdConfig() {
        AdConfig adConfig = new AdConfig();
        adConfig.adsEnabled = true;
        adConfig.bannerEnabled = true;
        adConfig.interstitialEnabled = true;
        return adConfig;
    }

    /**
     * The locale of the language the user picked, or null while none is saved (the system's
     * language applies then).
     */
    public Locale getLocale() {
        int languageIndex = PreferencesProvider.readLanguageId(this);
        if (languageIndex < 0) {
            return null;
        }
        return LanguageUtils.localeFromIndex(this, languageIndex);
    }

    /**
     * Applies the picked language to the resources of the given context.
     */
    public void attachContext(Context context) {
        Locale locale = getLocale();
        if (locale != null) {
            LanguageUtils.applyLocale(context.getResources(), locale);
            LanguageUtils.applyLocale(getResources(), locale);
        }
    }

    @Override
    public String getAppId(Context context) {
        return StringDecoder.decode("", "");
    }

    @Override
    public String getAppKey(Context context) {
        return StringDecoder.decode("", "");
    }

    @Override
    public String getChannel(Context context) {
        return StringDecoder.decode("", "");
    }

    /**
     * App-open ad placements (the unit id is a hidden string).
     */
    @Override
    public ArrayList<Panel> getPanels() {
        ArrayList<Panel> panels = new ArrayList<>();
        panels.add(new Panel(StringDecoder.decode("", "")));
        return panels;
    }

    /**
     * Whether an app-open ad may show over this activity: every screen but the splash, which
     * shows its own interstitial.
     */
    @Override
    public boolean canShowAppOpenAd(Activity activity) {
        return !(activity instanceof StartActivity);
    }
}
