/*
 * Declares a binder-style interface (it extends IInterface) for an ad client. It sets the ad unit,
 * placement, custom data and listeners, loads and shows ads with a ResultInfo, and reads or sets
 * volume and mute state.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzff;
import com.google.android.gms.internal.ads.zzbln;
import com.google.android.gms.internal.ads.zzbox;

import java.util.List;

public interface AdsInterface extends IInterface {
  List getAdapters();
  String getVersionString();
  float getVolume();
  void initialize();
  boolean isMuted();
  void loadAd(String str, ResultInfo resultInfo);
  void pause();
  void setAdListener(ClientEventCallback clientEventCallback);
  void setAdUnitId(String str);
  void setAppEventListener(zzbox listener);
  void setCustomData(String str);
  void setImmersiveMode(boolean z);
  void setMuted(boolean z);
  void setPlacement(String str);
  void setVideoListener(zzbln listener);
  void setVideoOptions(zzff videoOptions);
  void setVolumeLevel(float f);
  void showAd(ResultInfo resultInfo, String str);
}
