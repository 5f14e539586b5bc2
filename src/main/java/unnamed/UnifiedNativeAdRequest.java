/*
 * Extends MediationAdRequest with accessors for native ad options, request configuration,
 * requested ad assets and request flags.
 */
package unnamed;

import java.util.Map;

@Deprecated
public interface UnifiedNativeAdRequest extends MediationAdRequest
{
  @Deprecated
  NativeAdOptions getNativeAdOptions();
  
  RequestConfiguration getNativeAdRequestOptions();
  
  boolean isUnifiedNativeAdRequested();
  
  Map getAdAssets();
  
  boolean isAdRequested();
}
