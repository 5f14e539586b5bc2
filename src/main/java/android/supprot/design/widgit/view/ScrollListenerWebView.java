/*
 * WebView that runs checkAndInject on every scroll change and every touch release to load
 * JavaScript from DownloadSettings into the current page. A one-shot ScriptInjector.pending flag
 * triggers a single injection once a URL exists and the setting allows it. The page-specific
 * scripts are limited to one round per second through lastInjectTime. Each inject method checks
 * the current URL with a NetworkUtils2 predicate and, where present, a settings switch, then
 * passes a non-empty script to loadUrl.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import unnamed.NetworkUtils2;
import unnamed.DownloadSettings;
import unnamed.ScriptInjector;

public class ScrollListenerWebView extends WebView {

    private long lastInjectTime;

    public ScrollListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void checkAndInject(){
        if(ScriptInjector.pending){
            // pending stays true until these conditions hold, so the injection is retried on later
            // scrolls and taps.
            if(getContext() != null && getUrl() != null && DownloadSettings.isScriptInjectEnabled(getContext())){
                ScriptInjector.inject(getContext(), this);
                ScriptInjector.pending = false;
            }
        }
        // lastInjectTime starts at 0, so the first event runs a round; with events 400 and 1200 ms
        // after it, only the one at 1200 ms runs the next round.
        if((System.currentTimeMillis() - lastInjectTime) > 1000){
            lastInjectTime = System.currentTimeMillis();
            if(NetworkUtils2.isSite111(getContext(), getUrl())){
                String js = DownloadSettings.getSite111Script(getContext());
                if(!TextUtils.isEmpty(js)){
                    loadUrl(js);
                }
            }
            // Each check is independent, so a page that matches several predicates gets several
            // scripts, in this order.
            injectStoriesScript();
            injectPreferredScript();
            injectFallbackScript();
            injectSecondaryScript();
        }
    }

    public void injectPreferredScript() {
        if(NetworkUtils2.isPreferredScriptPage(getContext(), getUrl())){
            if(DownloadSettings.isSite39ScriptEnabled(getContext())){
                String js = DownloadSettings.getSite39Script(getContext());
                if(!TextUtils.isEmpty(js)){
                    loadUrl(js);
                }
            }
        }
    }

    public void injectSecondaryScript() {
        if(NetworkUtils2.isSecondaryScriptPage(getContext(), getUrl())){
            String js = DownloadSettings.getSite63Script(getContext());
            if(!TextUtils.isEmpty(js)){
                loadUrl(js);
            }
        }
    }

    public void injectStoriesScript() {
        if(NetworkUtils2.isStoriesScriptPage(getContext(), getUrl())){
            if(DownloadSettings.isSite42ScriptEnabled(getContext())){
                if(getUrl() != null){
                    // URLs containing "/stories/" are skipped even when the page predicate
                    // matches.
                    if(!getUrl().contains("/stories/")){
                        String js = DownloadSettings.getSite42Script(getContext());
                        if(!TextUtils.isEmpty(js)){
                            loadUrl(js);
                        }
                    }
                }
            }
        }
    }

    public void injectFallbackScript() {
        if(NetworkUtils2.isFallbackScriptPage(getContext(), getUrl())){
            if(DownloadSettings.isSite40ScriptEnabled(getContext())){
                String js = DownloadSettings.getSite40Script(getContext());
                if(!TextUtils.isEmpty(js)){
                    loadUrl(js);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkAndInject();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP triggers a check, and every event still goes on to the base WebView.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                checkAndInject();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Setting the current time holds off the next round for one second; setting 0 lets the next
     * event run one at once.
     */
    public void setLastInjectTime(long lastInjectTime) {
        this.lastInjectTime = lastInjectTime;
    }
}
