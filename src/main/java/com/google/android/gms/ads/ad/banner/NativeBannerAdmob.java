package com.google.android.gms.ads.ad.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.ad.AdPosition;
import com.google.android.gms.ads.ad.BaseNativeAdWrapper;
import com.google.android.gms.ads.ad.NativeAdListener;
import maxplayer.mediaplayer.videoplayer.R;
import com.google.android.gms.ads.util.AppInFrontChecker;
import com.google.android.gms.ads.util.UIUtils;
import com.google.android.gms.ads.widget.AdView;

/**
 * 封装一个Banner自刷新的广告组件
 *
 */
public class NativeBannerAdmob implements NativeAdListener {
    /**
     * The wrapper currently shown. swapWrapper() replaces it when a refresh succeeds.
     */
    private BaseNativeAdWrapper adWrapper;
    private final String unitId;
    private final NativeAdListener internalListener;
    long lastShownTime; //记录上次广告显示的时间戳
    /**
     * At most one refresh request exists at a time. Its events go to internalListener.
     */
    private RefreshRequest pendingRequest; //正在进行的新广告请求
    private Listener listener;
    private boolean released;

    public NativeBannerAdmob(Context context, String adUnitId) {
        unitId = adUnitId;
        adWrapper = new BaseNativeAdWrapper(AdPosition.of(adUnitId), false, R.layout.c);
        adWrapper.setListener(this);

        // Receives events from pendingRequest only, not from the shown wrapper. A failed refresh
        // is forwarded to onAdFailed just like a failed first load, while the current ad stays
        // attached.
        internalListener = new NativeAdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                pendingRequest.cancel();
                pendingRequest = null;
                NativeBannerAdmob.this.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdViewLoaded(View adView) {
                swapWrapper();
            }

            @Override
            public void onAdClicked() {
                NativeBannerAdmob.this.onAdClicked();
            }
        };
    }

    private void swapWrapper() {
        // Without a finished wrapper the pending request is kept, so a later onAdViewLoaded() callback can
        // complete the swap.
        if (pendingRequest == null || pendingRequest.getWrapper() == null) {
            return;
        }

        BaseNativeAdWrapper newWrapper = pendingRequest.getWrapper();
        if (newWrapper.isReady()) {
            pendingRequest = null;
            newWrapper.setListener(this);

            // Read before adWrapper is reassigned, because getParentView() looks at the current
            // wrapper.
            ViewGroup previousParent = (ViewGroup)getParentView();
            // release() is skipped when the refresh returned the same wrapper, which is still in use.
            if (adWrapper != newWrapper) {
                //使用后台缓存的Wrapper进行替换
                adWrapper.release();
            }
            adWrapper = newWrapper;
            lastShownTime = System.currentTimeMillis();
            if (previousParent != null) {
                attachView(previousParent);
            }
        }
    }

    public interface Listener {
        void onAdLoaded(NativeBannerAdmob unit); //广告加载成功

        void onAdClicked(NativeBannerAdmob unit); //广告被点击

        void onAdFailed(NativeBannerAdmob unit); //广告加载失败
    }

    //广告加载失败
    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    //广告加载成功回调
    @Override
    public void onAdViewLoaded(View adView) {
        lastShownTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void attachView(ViewGroup parent) {
        View view = adWrapper.getAdView();
        if (view != null) {
            AdView adView = view.findViewById(R.id.k);
            if (adView != null) {
                // A new helper is attached on every attach, and only if the view contains an
                // AdView with id R.id.k.
                AutoRefreshHelper refreshHelper = new AutoRefreshHelper(this);
                adView.setAutoRefreshHelper(refreshHelper);
            }
        }
        UIUtils.removeFromParent(view);
        parent.addView(view);
    }

    /**
     * 释放Banner广告资源
     */
    public void release() {
        // Setting released makes isAvailable() false and turns requestNewAd() into a no-op.
        adWrapper.reset(true);

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        pendingRequest = null;
        this.released = true;
    }

    public ViewParent getParentView() {
        return adWrapper.getAdView() != null ? adWrapper.getAdView().getParent() : null;
    }

    /**
     * 当前是否有广告可用
     *
     * @return true表示广告已加载好
     */
    public boolean isAvailable() {
        return !released && adWrapper.isReady();
    }

    /**
     * 设置监听器并触发广告请求
     *
     * @param listener 监听器
     */
    public void setListener(Listener listener) {
        // Every call also calls adWrapper.load(), so setting a listener twice calls it twice.
        this.listener = listener;
        adWrapper.load();
    }

    /**
     * 手动重新请求一个新的广告，请求完成后会替换当前的Wrapper
     */
    void requestNewAd() {
        // No refresh while released or while AppInFrontChecker.isInFront() is false.
        if (released || !AppInFrontChecker.isInFront()) {
            return;
        }

        if (pendingRequest != null) {
            // The existing request is kept while now minus pendingRequest.startTime is at most 45000 ms.
            // Otherwise cancel() is called on it before a new one replaces it.
            if (System.currentTimeMillis() - pendingRequest.startTime <= 45000L) {
                return;
            }
            pendingRequest.cancel();
        }
        pendingRequest = new RefreshRequest(unitId);
        pendingRequest.start(internalListener);
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
