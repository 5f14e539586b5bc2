// Stand-in for the Google Mobile Ads SDK (play-services-ads): the ad server's answer to a load. A device with a
// connected network gets a plain placeholder ad (the word "Ad"); without one the load fails with a network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class PlaceholderAds {
    private PlaceholderAds() {
    }

    /** Answers a load on the main thread, as the SDK does: {@code loaded} when the context's device is online. */
    public static void answer(Context context, Runnable loaded, Consumer<LoadAdError> failed) {
        boolean online = isOnline(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                loaded.run();
            } else {
                failed.accept(LoadAdError.noNetwork());
            }
        });
    }

    /** Answers a full-screen ad load: the callback gets {@code ad} when online, else the network error. */
    public static <AdT> void answer(Context context, AdLoadCallback<AdT> callback, AdT ad) {
        if (callback == null) return;
        answer(context, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    /** The response of a placeholder ad: it came from no mediation adapter. */
    public static ResponseInfo responseInfo() {
        return new ResponseInfo();
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
