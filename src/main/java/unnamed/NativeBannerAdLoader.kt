/*
 * Loads one Google Mobile Ads native ad, wraps it in a NativeAdView built from a subclass-supplied
 * layout, and shows it in a caller's ViewGroup. loadAdInto checks the in-flight flag, any held
 * view and the click limit before building an AdLoader. setAdListener attaches the lifecycle
 * callbacks, and startAdLoad registers onNativeAdLoaded, which inflates and attaches the view. The
 * nativeAd and adView fields are the shared state: hasAdView reads them, displayAdView moves
 * adView into a container, and destroyAd clears both.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import maxplayer.mediaplayer.videoplayer.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * layoutId must contain views with ids headline, body and callToAction as TextViews and icon as an
 * ImageView; otherwise a cast in inflateAdView throws and no view is built.
 */
abstract class NativeBannerAdLoader(private var layoutId: Int) : ClickLimitAd() {
    /**
     * Set by onNativeAdLoaded and cleared by destroyAd.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Null after a failed inflation or destroyAd; it may still sit inside a previous container.
     */
    private var adView: View? = null
    /**
     * Read on each request, so setAdChoicesPlacement must run before loadAdInto to take effect.
     */
    private var adChoicesPlacement = 1

    companion object {

        private fun removeAdViewFrom(loader: NativeBannerAdLoader) {
            loader.removeAdView()
        }

        /**
         * The mediation adapter class name is null when the ad has no response info.
         */
        private fun reportPaidEvent(
            loader: NativeBannerAdLoader,
            context: Context,
            nativeAd: NativeAd,
            adValue: AdValue
        ) {
            val adSourceKey = loader.getAdKey(context)
            val responseInfo = nativeAd.getResponseInfo()
            val adSourceCode = responseInfo?.getMediationAdapterClassName()

            loader.reportPaidRevenue(
                context,
                adValue,
                adSourceKey,
                adSourceCode,
                "NATIVE_BANNER"
            )
        }

        /**
         * Clears the in-flight flag first so a later loadAdInto is not blocked, then stores the ad
         * and builds its view. On success the listener's onAttach runs and the view is shown only
         * if the load call passed a container; otherwise it is held for displayAdView. If
         * inflation returns null the ad is destroyed at once and reported through onMessage. The
         * paid-event listener is attached in either branch.
         */
        private fun onNativeAdLoaded(
            loader: NativeBannerAdLoader,
            context: Context,
            adLayout: ViewGroup?,
            ad: NativeAd
        ) {
            loader.setLoaded(false)
            AdLogger.instance.log(
                context,
                "${loader.getAdTag()}onNativeAdLoaded forNativeAd"
            )
            loader.nativeAd = ad
            if (ad != null) {
                loader.adView = loader.inflateAdView(
                    context,
                    loader.layoutId,
                    ad
                )
                if (loader.adView != null) {
                    loader.getListener()?.onAttach(context)
                    if (adLayout != null) {
                        loader.displayAdView(adLayout)
                    }
                    AdLogger.instance.log(context, "${loader.getAdTag()}load and get view sucess")
                } else {
                    loader.destroyAd(context)
                    loader.getListener()
                        ?.onMessage("${loader.getAdTag()}:getAdView return null")
                    AdLogger.instance.log(
                        context,
                        "${loader.getAdTag()}load success, get view failed"
                    )
                }
                ad.setOnPaidEventListener { adValue ->
                    reportPaidEvent(
                        loader,
                        context,
                        ad,
                        adValue
                    )
                }
            }
        }
    }

    /**
     * Detaches adView from its parent but keeps the field, so the view can be shown again;
     * exceptions are only printed.
     */
    private fun removeAdView() {
        try {
            adView?.let {
                val contentParent = it.parent as ViewGroup?
                contentParent?.removeView(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callbacks capture only the application context, so they keep no reference to the Activity.
     * Impression maps to onResume, click to onStart and close to onStop.
     */
    private fun setAdListener(context: Context, builder: AdLoader.Builder) {
        val appContext = context.applicationContext
        builder.withAdListener(object : AdListener() {
            override fun onAdImpression() {
                super.onAdImpression()
                getListener()?.onResume()
                AdLogger.instance.log(appContext, "${getAdTag()}::onAdImpression")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Clears the in-flight flag so a later loadAdInto can retry.
                setLoaded(false)
                getListener()?.onMessage(
                    "${getAdTag()}::onAdFailedToLoad" +
                            " errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()
                )
                getAdKey(appContext)
                AdLogger.instance.log(
                    appContext,
                    "${getAdTag()} :onAdFailedToLoad errorCode " + loadAdError.getCode() + " " + loadAdError.getMessage()
                )
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdLogger.instance.log(appContext, "${getAdTag()}::onAdOpened")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListener()?.onStop()
                AdLogger.instance.log(appContext, "${getAdTag()}:onAdClosed")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                getListener()?.onStart()
                recordClick(appContext)
                AdLogger.instance.log(appContext, "${getAdTag()}::onAdClicked")
                // Once checkClickLimit reports true, the view is pulled out and the ad destroyed,
                // so hasAdView turns false and later loadAdInto calls stop at the click-limit
                // check.
                appContext?.let {
                    if (checkClickLimit(it)) {
                        removeAdViewFrom(this@NativeBannerAdLoader)
                        destroyAd(it)
                    }
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                setLoaded(false)
                AdLogger.instance.log(appContext, "${getAdTag()}::onAdLoaded")
            }
        })
    }

    /**
     * Wraps the inflated layout in a fresh NativeAdView at full width and content height,
     * registers and fills the asset views, then binds the ad. Any Throwable, such as a missing
     * view failing its cast, is logged and returns null.
     */
    private fun inflateAdView(
        context: Context,
        layoutId: Int,
        adNative: NativeAd
    ): View? {
        try {
            // A null root means the XML root's layout params are ignored; the params passed to
            // addView below apply instead.
            val adView = LayoutInflater.from(context).inflate(layoutId, null)
            val nativeAdView =
                NativeAdView(
                    context.applicationContext
                )
            nativeAdView.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val headlineView = adView.findViewById<View>(
                R.id.headline
            )
            nativeAdView.headlineView = headlineView
            val bodyView = adView.findViewById<View>(
                R.id.body
            )
            nativeAdView.bodyView = bodyView
            val callToActionView = adView.findViewById<View>(
                R.id.callToAction
            )
            nativeAdView.callToActionView = callToActionView
            val iconView = adView.findViewById<View>(
                R.id.icon
            )
            nativeAdView.iconView = iconView
            (nativeAdView.headlineView as TextView).text = adNative.headline
            (nativeAdView.bodyView as TextView).text = adNative.body
            (nativeAdView.callToActionView as TextView).text = adNative.callToAction

            val icon = adNative.icon
            if (icon != null) {
                (nativeAdView.iconView as ImageView).setImageDrawable(icon.drawable)
            } else {
                (nativeAdView.iconView as ImageView).visibility = View.GONE
            }

            val voteViewGroup = adView.findViewById<View>(
                R.id.starRating
            )
            AdLogger.instance.log(context, "rating ${adNative.starRating}")
            // The rating view is optional. With a rating of 4.5 a RatingBar shows 4.5 and the body
            // is hidden. With no rating the rating view is hidden and the body shown.
            if (voteViewGroup != null) {
                if (adNative.starRating != null) {
                    nativeAdView.starRatingView = voteViewGroup
                    if (nativeAdView.starRatingView
                                is RatingBar
                    ) {
                        (nativeAdView.starRatingView as RatingBar)
                            .setRating(
                                (adNative.starRating ?: 0.0).toFloat()
                            )
                    }
                    nativeAdView.bodyView?.visibility = View.GONE
                } else {
                    voteViewGroup.visibility = View.GONE
                    nativeAdView.bodyView?.visibility = View.VISIBLE
                }
            }
            nativeAdView.setNativeAd(adNative)
            return nativeAdView
        } catch (error: Throwable) {
            AdLogger.instance.logError(context.applicationContext, error)
            return null
        }
    }

    /**
     * Image assets come back as drawables rather than URLs, and only one image is requested.
     */
    private fun buildRequestOptions(): NativeAdOptions {
        val builder =
            NativeAdOptions.Builder()
        builder.setReturnUrlsForImageAssets(false)
        builder.setRequestMultipleImages(false)
        builder.setAdChoicesPlacement(adChoicesPlacement)
        builder.setMediaAspectRatio(
            2
        )
        return builder.build()
    }

    /**
     * Notifies onDetach before sending a plain AdRequest.
     */
    private fun startAdLoad(context: Context, builder: AdLoader.Builder, adLayout: ViewGroup?) {
        val appContext = context.applicationContext
        builder.forNativeAd { ad -> onNativeAdLoaded(this, appContext, adLayout, ad) }
        builder.withNativeAdOptions(buildRequestOptions())
        val adRequest2 = AdRequest.Builder()
        getListener()?.onDetach(appContext)
        builder.build().loadAd(adRequest2.build())
    }

    fun setAdChoicesPlacement(placement: Int) {
        adChoicesPlacement = placement
    }

    /**
     * Removing every child of adView's current parent detaches it, so addView does not throw for a
     * view that already has a parent. onVisibilityChanged reports true on success and false if any
     * step throws.
     */
    fun displayAdView(adLayout: ViewGroup) {
        if (adView != null) {
            try {
                adLayout.removeAllViews()
                val contentParent = adView?.parent as ViewGroup?
                contentParent?.removeAllViews()
                adLayout.addView(adView)
                adView?.visibility = View.VISIBLE
                getListener()?.onVisibilityChanged(true)
            } catch (error: Exception) {
                getListener()?.onVisibilityChanged(false)
            }
        }
    }

    /**
     * Afterwards hasAdView is false, so the next loadAdInto sends a new request. The view is not
     * removed from its container; the click handler calls removeAdView first.
     */
    fun destroyAd(context: Context) {
        try {
            setLoaded(false)
            if (nativeAd != null) {
                nativeAd?.destroy()
                nativeAd = null
            }
            adView = null
            AdLogger.instance.log(context, "${getAdTag()}:destroy")
        } catch (e: Exception) {
            e.printStackTrace()
            AdLogger.instance.logError(context, e)
            adView = null
        }
    }

    /**
     * When true, loadAdInto reuses the held view instead of requesting again.
     */
    open fun hasAdView(): Boolean {
        return nativeAd != null && adView != null && adView != null
    }

    open fun loadAd(activity: Activity) {
        loadAdInto(activity, null)
    }

    /**
     * An in-flight request wins first. Then a held view is shown in adLayout if one is given, and
     * then the click limit runs onLoadFailed. Only after these checks is a new AdLoader built, and
     * an exception there clears the flag and goes to onMessage.
     */
    fun loadAdInto(ctx: Context, adLayout: ViewGroup?) {
        if (isLoaded()) {
            return
        }
        if (hasAdView()) {
            adLayout?.let { displayAdView(it) }
            return
        }
        val appCtx = ctx.applicationContext
        if (checkClickLimit(appCtx)) {
            onLoadFailed(appCtx)
            return
        }
        try {
            val adUnitId = getAdKey(appCtx)
            val adLoaderBuilder = AdLoader.Builder(appCtx, adUnitId)
            setAdListener(ctx, adLoaderBuilder)
            startAdLoad(ctx, adLoaderBuilder, adLayout)
            AdLogger.instance.log(appCtx, "${getAdTag()} load")
            // onNativeAdLoaded, onAdLoaded, onAdFailedToLoad and destroyAd all clear this flag.
            setLoaded(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setLoaded(false)
            getListener()?.onMessage("${getAdTag()}:${e.message}")
            AdLogger.instance.logError(appCtx, e)
        }
    }
}
