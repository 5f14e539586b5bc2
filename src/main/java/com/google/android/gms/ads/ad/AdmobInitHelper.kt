/*
 * Gates work on the MobileAds SDK being ready and starts its initialization at most once.
 * whenInitialized runs a callback at once when the volatile flag is set, and otherwise queues it.
 * The first caller to win the compare-and-set launches MobileAds.initialize in a coroutine. The
 * SDK's completion listener then posts markInitialized to the main dispatcher, which sets the flag
 * and drains the queue under the same lock.
 */
package com.google.android.gms.ads.ad

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.data.AdServerData
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AdmobInitHelper {
    @Volatile
    private var initialized = false
    private val initRequested = AtomicBoolean(false)
    private val pendingCallbacks = ConcurrentLinkedQueue<Runnable>()
    private val lock = Any()

    fun isInitialized(): Boolean = initialized

    // Runs the callback now if the SDK is ready, otherwise queues it and starts initialization once.
    fun whenInitialized(application: Context, callback: Runnable) {
        if (initialized) {
            callback.run()
            return
        }
        // Checking again under the lock stops a callback from being queued after the queue has
        // been drained, where nothing would ever run it.
        synchronized(lock) {
            if (initialized) {
                callback.run()
                return
            }
            pendingCallbacks.add(callback)
        }
        if (initRequested.compareAndSet(false, true)) {
            GlobalScope.launch(
                if (!AdServerData.getInstance().isSplashEnabled()) Dispatchers.IO else Dispatchers.Main
            ) {
                try {
                    MobileAds.initialize(application) { _ ->
                        if (AdServerData.getInstance().isInterstitialEnabled()) {
                            MobileAds.setAppMuted(true)
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            markInitialized()
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    // Marks the SDK as ready and drains the queued callbacks.
    private fun markInitialized() {
        synchronized(lock) {
            // Setting the flag inside the lock, before draining, makes later callers run their
            // callback directly instead of queuing it.
            initialized = true
            var r: Runnable?
            while (pendingCallbacks.poll().also { r = it } != null) {
                r!!.run()
            }
        }
    }
}
