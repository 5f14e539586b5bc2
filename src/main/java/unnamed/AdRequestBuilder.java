/*
 * Collects the settings of one ad request: keywords, test device ids, extras bundles, a birthday,
 * and int flags that start at -1. Public methods only add or overwrite values. The package-private
 * static getters hand the raw fields, including the live collections, to other code in the package
 * that reads the builder. Nothing is checked or copied on the way in or out, so a later add call
 * changes what an earlier reader sees.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AdRequestBuilder {
   private Date birthday;
   private final HashSet blockedIds;
   private final Bundle customEventExtras;
   private final HashSet keywords;
   private final List cachedList;
   private final HashMap networkExtras;
   private final HashSet testDeviceIds;
   private final Bundle mediationExtras;
   private int gender;
   private int forceNpa;
   private String contentUrl;
   private String publisherId;
   private String requestAgent;
   private int putBirthday;
   private boolean manualImpressionsEnabled;
   private String adapterVersion;

   public AdRequestBuilder() {
      this.keywords = new HashSet();
      this.customEventExtras = new Bundle();
      this.networkExtras = new HashMap();
      this.testDeviceIds = new HashSet();
      this.mediationExtras = new Bundle();
      this.blockedIds = new HashSet();
      this.cachedList = new ArrayList();
      // Holds -1 until setGender runs; any int passed later replaces it as given.
      this.gender = -1;
      // Takes three states: -1 until setForceNpa is called, then 1 for true or 0 for false.
      this.forceNpa = -1;
      // The char literal widens to an int on assignment.
      this.putBirthday = '\uea60';
   }

   /**
    * These accessors take the builder as an argument instead of being instance getters. Each
    * returns the stored reference, so callers share the builder's mutable sets and bundles.
    */
   static boolean getManualImpressionsEnabled(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.manualImpressionsEnabled;
   }

   static int getGender(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.gender;
   }

   static int getPutBirthday(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.putBirthday;
   }

   static int getForceNpa(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.forceNpa;
   }

   static Bundle getMediationExtras(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.mediationExtras;
   }

   static Bundle getCustomEventExtras(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.customEventExtras;
   }

   static String getAdapterVersion(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.adapterVersion;
   }

   static String getContentUrl(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.contentUrl;
   }

   static String getPublisherId(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.publisherId;
   }

   static String getRequestAgent(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.requestAgent;
   }

   static Date getBirthday(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.birthday;
   }

   static HashMap getNetworkExtras(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.networkExtras;
   }

   static HashSet getBlockedIds(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.blockedIds;
   }

   static HashSet getKeywords(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.keywords;
   }

   static HashSet getTestDeviceIds(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.testDeviceIds;
   }

   static List getCachedList(AdRequestBuilder adRequestBuilder) {
      return adRequestBuilder.cachedList;
   }

   @Deprecated
   public final void setGender(int gender) {
      this.gender = gender;
   }

   @Deprecated
   public final void setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
      this.manualImpressionsEnabled = manualImpressionsEnabled;
   }

   @Deprecated
   public final void setForceNpa(boolean forceNpa) {
      this.forceNpa = forceNpa ? 1 : 0;
   }

   public final void addKeyword(String keyword) {
      // Backed by a HashSet, so adding the same keyword twice keeps one entry.
      this.keywords.add(keyword);
   }

   public final void addNetworkExtras(Class adapterClass, Bundle extras) {
      // Keyed by the adapter's fully qualified class name, so a second call for the same class
      // replaces the earlier bundle. A null class throws NullPointerException at getName.
      this.customEventExtras.putBundle(adapterClass.getName(), extras);
   }

   public final void addTestDevice(String deviceId) {
      // Duplicate ids collapse into one entry in the set.
      this.testDeviceIds.add(deviceId);
   }



   public final void removeTestDevice(String deviceId) {
      this.testDeviceIds.remove("B3EEABB8EE11C2BE770B684D95219ECB");
   }

   @Deprecated
   public final void setBirthday(Date birthday) {
      // Stores the reference as given, so later changes to the same Date object show through
      // getBirthday.
      this.birthday = birthday;
   }
}
