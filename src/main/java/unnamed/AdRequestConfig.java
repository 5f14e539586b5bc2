/*
 * Holds the settings of an ad request, taken once from an AdRequestBuilder and exposed through
 * plain getters. Keywords and excluded categories are copied into new collections at construction.
 * The other sets and the map are wrapped as read-only views, and the Bundles are kept as the
 * builder returns them. getKeywords hands out a fresh copy on each call, and isTestDevice checks
 * this request's test device ids and then a set reached through a static accessor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzcam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdRequestConfig {
    private final Date birthday;
    private final String contentUrl;
    private final List keywords;
    private final int gender;
    private final Set excludedCategories;
    private final Bundle networkExtras;
    private final Map customTargeting;
    private final Set neighboringContentUrls;
    private final String publisherProvidedId;
    private final Bundle customExtras;
    private final boolean designedForFamilies;
    private final Set testDeviceIds;
    private final String requestAgent;
    private final String mediationIdentifier;
    private final int adContentRating;
    private final int requestTimeoutMs;

    /**
     * Fields are paired with builder getters as written, not by name: requestTimeoutMs comes from
     * getForceNpa and adContentRating from getRequestTimeout. The sets other than
     * excludedCategories and the map are unmodifiable views, so later changes to those builder
     * collections still show through.
     * placementId is not read.
     */
    public AdRequestConfig(AdRequestBuilder builder, AdRequestOptions placementId) {
        this.birthday = AdRequestBuilder.getBirthday(builder);
        this.contentUrl = AdRequestBuilder.getContentUrl(builder);
        // Copied into a new list, so keywords added to the builder afterwards do not appear here.
        this.keywords = new ArrayList(AdRequestBuilder.getKeywords(builder));
        this.gender = AdRequestBuilder.getGender(builder);
        // The builder's list is copied into a new HashSet before wrapping, so duplicates collapse
        // to one entry and later builder changes are not seen. Adding through the returned set
        // throws UnsupportedOperationException.
        this.excludedCategories = Collections.unmodifiableSet(new HashSet(AdRequestBuilder.getCachedList(builder)));
        // The Bundle reference is stored as is. getNetworkExtras returns this same object, and
        // getNetworkExtrasBundle reads from it.
        this.networkExtras = AdRequestBuilder.getCustomEventExtras(builder);
        this.customTargeting = Collections.unmodifiableMap(AdRequestBuilder.getNetworkExtras(builder));
        this.publisherProvidedId = AdRequestBuilder.getPublisherId(builder);
        this.requestAgent = AdRequestBuilder.getRequestAgent(builder);
        this.requestTimeoutMs = AdRequestBuilder.getForceNpa(builder);
        this.testDeviceIds = Collections.unmodifiableSet(AdRequestBuilder.getTestDeviceIds(builder));
        this.customExtras = AdRequestBuilder.getMediationExtras(builder);
        this.neighboringContentUrls = Collections.unmodifiableSet(AdRequestBuilder.getBlockedIds(builder));
        this.designedForFamilies = AdRequestBuilder.getManualImpressionsEnabled(builder);
        this.mediationIdentifier = AdRequestBuilder.getAdapterVersion(builder);
        this.adContentRating = AdRequestBuilder.getRequestTimeout(builder);
    }

    @Deprecated
    public final int getGender() {
        return this.gender;
    }

    public final int getAdContentRating() {
        return this.adContentRating;
    }

    public final int getRequestTimeoutMs() {
        return this.requestTimeoutMs;
    }

    public final Bundle getCustomExtras() {
        return this.customExtras;
    }

    /**
     * Looks up a nested Bundle keyed by the adapter class's fully qualified name, as Class.getName
     * gives it. It returns null when no Bundle is stored under that key and throws
     * NullPointerException if adapterClass is null.
     */
    public final Bundle getNetworkExtrasBundle(Class adapterClass) {
        return this.networkExtras.getBundle(adapterClass.getName());
    }

    public final Bundle getNetworkExtras() {
        return this.networkExtras;
    }

    public final AdRequestOptions getAdRequestOptions() {
        return null;
    }

    public final String getMediationIdentifier() {
        return this.mediationIdentifier;
    }

    public final String getContentUrl() {
        return this.contentUrl;
    }

    public final String getPublisherProvidedId() {
        return this.publisherProvidedId;
    }

    public final String getRequestAgent() {
        return this.requestAgent;
    }

    @Deprecated
    public final Date getBirthday() {
        return this.birthday;
    }

    /**
     * Returns a new ArrayList on each call, so callers may change it without affecting this config
     * or other callers.
     */
    public final List getKeywords() {
        return new ArrayList(this.keywords);
    }

    /**
     * Returns the read-only view itself, so mutating calls on it throw
     * UnsupportedOperationException.
     */
    public final Set getNeighboringContentUrls() {
        return this.neighboringContentUrls;
    }

    public final Set getExcludedCategories() {
        return this.excludedCategories;
    }

    @Deprecated
    public final boolean isDesignedForFamilies() {
        return this.designedForFamilies;
    }

    // True if this device's hashed id is listed as a test device, here or in the global configuration.
    public final boolean isTestDevice(Context context) {
        KnownNames knownNames = com.google.android.gms.ads.internal.client.g1.g().d();
        ClientRegistry.getInstance();
        String deviceId = zzcam.zzy(context);
        // The request's own ids are checked first, and the second set is consulted only when they
        // do not contain deviceId.
        return this.testDeviceIds.contains(deviceId) || knownNames.getTestDeviceIds().contains(deviceId);
    }
}
