/*
 * Builds a signal-generation task on each zzb call. It takes a task builder, a SignalConfig and an
 * ad request from its three providers, then starts a GENERATE_SIGNALS stage with the request's zzc
 * value. It attaches the config and passes zzi a number of seconds read from AdConfigs before
 * returning zza's result.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbci;
import com.google.android.gms.internal.ads.zzcwp;
import com.google.android.gms.internal.ads.zzcwq;
import com.google.android.gms.internal.ads.zzfhi;
import com.google.android.gms.internal.ads.zzfhj;
import com.google.android.gms.internal.ads.zzfhl;
import com.google.android.gms.internal.ads.zzfhr;
import com.google.android.gms.internal.ads.zzhbc;
import com.google.android.gms.internal.ads.zzhbp;

import java.util.concurrent.TimeUnit;

public final class SignalsSupplier implements zzhbc {
  private final zzhbp requestBuilderProvider;
  private final zzhbp signalConfigProvider;
  private final zzhbp adRequestProvider;

  public SignalsSupplier(
      zzhbp requestBuilderProvider,
      zzhbp signalConfigProvider,
      zzhbp adRequestProvider) {
    this.requestBuilderProvider = requestBuilderProvider;
    this.signalConfigProvider = signalConfigProvider;
    this.adRequestProvider = adRequestProvider;
  }

  @Override
  public final Object zzb() {
    zzfhj taskBuilder = (zzfhr) requestBuilderProvider.zzb();
    // The second and third providers must be SignalConfigProvider and zzcwq instances; any other
    // type throws ClassCastException.
    SignalConfig signalConfig = ((SignalConfigProvider) signalConfigProvider).zzb();
    zzcwp adRequest = ((zzcwq) adRequestProvider).zzb();

    zzfhi task = taskBuilder.zzb(zzfhl.GENERATE_SIGNALS, adRequest.zzc()).zzf(signalConfig);


    int delay = ((Integer) AdConfigs.get().zzb(zzbci.zzfu)).intValue();

    return task
            .zzi(delay, TimeUnit.SECONDS)
            .zza();
  }
}
