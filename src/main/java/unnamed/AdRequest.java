/*
 * Collects ad targeting options through a nested Builder that forwards each setter to an
 * AdRequestBuilder. When build() is called, it wraps that builder's state in an AdRequestConfig.
 * Every new Builder starts with one fixed test device registered, and that entry is taken out
 * again only when AdMob network extras ask for live ads on an emulator.
 */
package unnamed;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Date;

public class AdRequest {

    public static class Builder {

        protected final AdRequestBuilder requestParams;

        public Builder() {
            requestParams = new AdRequestBuilder();
            // Registered by default, so requests from a fresh Builder carry this test device
            // unless addNetworkExtras later removes it.
            requestParams.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public Builder addKeyword(String keyword) {
            requestParams.addKeyword(keyword);
            return this;
        }

        public Builder addNetworkExtras(Class<Object> adapterClass,
                final Bundle networkExtras) {
            requestParams.addNetworkExtras(adapterClass, networkExtras);
            // Removal needs both the AdMobAdapter class and a true "_emulatorLiveAds" flag.
            // Bundle.getBoolean gives false for a missing key, so extras without the flag keep the
            // test device; the extras themselves are stored either way.
            if (adapterClass.equals(AdMobAdapter.class) && networkExtras.getBoolean("_emulatorLiveAds")) {
                requestParams.removeTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }

        @Deprecated
        public final Builder addTestDevice(String testDeviceId) {
            requestParams.addTestDevice(testDeviceId);
            return this;
        }

        @Deprecated
        public final Builder setBirthday(Date date) {
            requestParams.setBirthday(date);
            return this;
        }

        @Deprecated
        public final Builder setGender(int gender) {
            requestParams.setGender(gender);
            return this;
        }

        @Deprecated
        public final Builder setDesignedForFamilies(boolean designedForFamilies) {
            requestParams.setManualImpressionsEnabled(designedForFamilies);
            return this;
        }

        @Deprecated
        public final Builder setTagForChildDirected(boolean tagForChildDirectedTreatment) {
            requestParams.setForceNpa(tagForChildDirectedTreatment);
            return this;
        }
    }

    protected final AdRequestConfig request;

    protected AdRequest(Builder builder) {
        request = new AdRequestConfig(builder.requestParams, null);
    }

    public final AdRequestConfig getRequest() {
        return request;
    }
}
