/*
 * Decides, for each navigation in a browser tab's WebView, whether the app handles the URL itself
 * or lets the WebView load it. It also keeps the tab and its ChromeActivity in step with page
 * starts, finishes and errors. shouldOverrideUrlLoading goes through shouldOverride, which applies
 * confirmAndLoad and the tag-based new-window tracking. It then calls handleUrl, which tries
 * handleSpecialScheme, handleSiteRedirects, the in-WebView list and the unresolved-link check
 * before loadWithHeaders. A true result at any step stops the WebView's own load. The client also
 * shows the form-resubmission and HTTP-auth dialogs, records renderer loss, and passes found media
 * to StorageAccessManager.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import b.c.activity.ChromeActivity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

public class BrowserWebClient extends SniffingWebViewClient {

    private final ChromeActivity activity;
    private final TabState tab;
    /**
     * Time in milliseconds of the last intent URL handed to the package checked in
     * handleSpecialScheme. Launches within 90 s of it are swallowed.
     */
    public long lastChromeLaunchTime = 0L;

    BrowserWebClient(ChromeActivity activity, TabState tabState) {
        this.activity = activity;
        tab = tabState;
        // Creates an AdBlocker only when the inherited blocker is still null, turned on or off by
        // the saved ad-block setting.
        if (null == blocker) {
            blocker = new AdBlocker(activity.getApplication(), SettingsPrefs.isAdBlockEnabled(activity));
        }
    }
    /**
     * Returns true when the URL has been consumed. That happens for an ad-list match, which also
     * reloads the current page when that page is not itself on the list, or for a known
     * interstitial URL that is rewritten to its target page. Nothing is handled unless the
     * popup-without-toast setting is on. Any exception is reported and yields false.
     */
    private boolean handleSiteRedirects(String s, WebView webView) {
        try {
            if (!DownloadSettings.isPopupWithoutToastEnabled(activity)) {
                return false;
            }
            if (DownloadSettings.matchesAdList(activity, s)) {
                if (!TextUtils.isEmpty(webView.getUrl()) && !DownloadSettings.matchesAdList(activity, webView.getUrl())) {
                    webView.reload();
                }
                return true;
            }
            // Skip interstitial pages and open the target page directly
            if (s.startsWith("https://www.pornhub.com/interstitial?")) {
                try {
                    // substring(37) drops the 37-character interstitial prefix and keeps its query
                    // string, which is appended after view_video.php?.
                    webView.loadUrl("https://www.pornhub.com/view_video.php?" + s.substring(37));
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (s.startsWith("https://www.redtube.com/interstitial?viewkey=")) {
                try {
                    // substring(45) drops the 45-character prefix up to and including "viewkey=",
                    // so the target is the site root followed by the key value.
                    webView.loadUrl("https://www.redtube.com/" + s.substring(45));
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(activity, e);
        }
        return false;
    }
    /**
     * Reloads the URL with the tab's extra headers only when there are headers and the WebView is
     * not already on that exact URL. A false result leaves the load to the WebView.
     */
    private boolean loadWithHeaders(WebView webView, String s, Map<String, String> map) {
        if (!map.isEmpty() && (webView.getUrl() == null || !webView.getUrl().equals(s))) {
            webView.loadUrl(s, map);
            return true;
        }
        return false;
    }

    private boolean handleSpecialScheme(String s, WebView webView) {
        if (s.startsWith("mailto:")) {
            try {
                final MailTo to = MailTo.parse(s);
                final Intent intent = UrlUtils.createEmailIntent(to.getTo(), to.getSubject(), to.getBody(), to.getCc());
                activity.startActivity(intent);
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (!s.startsWith("intent://")) {
            if (!s.startsWith("market://")) {
               if(!s.startsWith("tel:")){
                   if (!s.startsWith("file://")) {
                       if (s.startsWith("http")) return false;
                       if (!s.contains("://")) return false;
                       return true;
                   }
                   final File file = new File(s.replace("file://", ""));
                   if (file.exists()) {
                       String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(UrlUtils.getExtension(file.toString()));
                       try {
                           Intent viewIntent = new Intent();
                           viewIntent.setAction("android.intent.action.VIEW");
                           // The read grant lets the receiving app open the FileProvider content
                           // URI.
                           viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                           viewIntent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), mimeType);
                           activity.startActivity(viewIntent);
                       }
                       catch (Exception e) {
                           // A failure to open still returns true, so the WebView does not
                           // navigate to the file.
                           System.out.println("LightningWebClient: cannot open downloaded file");
                       }
                       return true;
                   }
                   return false;
               }

            }
        }
        Intent intent = null;
        try {
            // A parse failure leaves intent null, and the method then returns false.
            intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
        }
        catch (URISyntaxException e) {
        }
        if (intent != null) {
            // For this package, a non-empty browser_fallback_url extra is loaded in the page
            // instead of launching the app.
            if (s.contains("package=com.facebook.katana")) {
                final String stringExtra = intent.getStringExtra("browser_fallback_url");
                if (!TextUtils.isEmpty(stringExtra)) {
                    webView.loadUrl(stringExtra);
                    return true;
                }
            }
            if (s.contains("package=com.android.chrome")) {
                // Launches are throttled. With launches at t=0 and t=60 s, the second is swallowed
                // and the stored time stays at 0, so the next launch can go through only from t=90
                // s on.
                if (System.currentTimeMillis() - lastChromeLaunchTime < 90000L) {
                    return true;
                }
                lastChromeLaunchTime = System.currentTimeMillis();
            }
            // Adding BROWSABLE and clearing the component and selector limits the intent to
            // activities that accept browsable links, not to a component named inside the URI.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                activity.startActivity(intent);
            }
            catch (Exception e) {

            }
            // Returns true even when startActivity fails, so the WebView never loads the intent
            // URI itself.
            return true;
        }
        return false;
    }
    /**
     * Runs the checks in order and stops at the first one that claims the URL. If
     * shouldLoadInWebView is true, the URL goes back to the WebView before the unresolved-link
     * check and the header reload are tried.
     */
    private boolean handleUrl(WebView webView, String s) {
        Map<String, String> headers = tab.getHeaders();
        if (handleSpecialScheme(s, webView)) {
            return true;
        }
        if (handleSiteRedirects(s, webView)) {
            return true;
        }
        if (DownloadSettings.shouldLoadInWebView(activity, s)) {
            return false;
        }
        try {
            // Only URLs that do not start with "http", resolve to no activity and name no package
            // are swallowed. Parse errors fall through to loadWithHeaders.
            if (DownloadSettings.isBlockUnresolvedLinksEnabled(activity)) {
                Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
                // Swallow links that no installed app can open
                if (activity.getPackageManager().resolveActivity(intent, 0) == null && intent.getPackage() == null
                        && !s.startsWith("http")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadWithHeaders(webView, s, headers);
    }
    /**
     * The WebView tag holds a URL string while the tab tracks a pending window. Each navigation
     * the user did not start, other than to the gtp.fyi prefix, adds one to the tab's scroll
     * position; a user touch clears the tag instead. When the tag is still set and neither appears
     * in the URL nor matches the new-window list, a count above 3 (the fourth such navigation)
     * closes the tab. The URL is still passed to handleUrl afterwards.
     */
    private boolean shouldOverride(WebView webView, String s) {
        if (confirmAndLoad(webView, s)) {
            return true;
        }
        // This login-disabled error page is consumed so it never loads.
        if (s.startsWith("https://m.facebook.com/oauth/error/?error_code=PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW")) {
            return true;
        }
        if (tab.getSelectedIndex() >= 0 && webView.getTag() instanceof String) {
            if (!tab.userTouched && !s.startsWith("https://gtp.fyi/")) {
                TabState tabState = tab;
                tabState.setScrollPosition(tabState.getScrollPosition() + 1);
            } else {
                webView.setTag("");
            }
            String tag = (String) webView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (s.contains(tag) || DownloadSettings.matchesNewWindowList(activity, tag)) {
                    webView.setTag("");
                } else if (tab.getScrollPosition() > 3) {
                    activity.closeTab(tab);
                }
            }
        }
        return handleUrl(webView, s);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return activity;
    }

    @Override
    public boolean isSniffEnabled() {
        TabState tabState = tab;
        return tabState != null && tabState.isVisible();
    }

    /**
     * A skipRestrictDialog flag on the activity suppresses exactly one dialog and is reset here.
     */
    @Override
    protected void showRestrictDialog(FragmentActivity activity, String url) {
        if (activity instanceof ChromeActivity) {
            ChromeActivity browserActivity = (ChromeActivity) activity;
            if (browserActivity.skipRestrictDialog) {
                browserActivity.skipRestrictDialog = false;
                return;
            }
        }
        new SupportDialogs().showYoutubeRestrictDialog(activity);
    }

    /**
     * Yes sends the resend message and No sends dontResend. Cancelling the dialog sends neither.
     */
    @Override
    public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(AppStrings.formResubmitTitle));
        builder.setMessage(activity.getString(AppStrings.formResubmitMessage)).setCancelable(true).setPositiveButton(activity.getString(AppStrings.actionYes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    resend.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(activity.getString(AppStrings.actionNo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dontResend.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        DialogUtils3.createDialog(activity, builder);
    }

    @Override
    public void onMediaFound(Activity activity, ArrayList<VideoItem> mediaList) {

        StorageAccessManager storageAccessManager = StorageAccessManager.INSTANCE;
        if (storageAccessManager.hasPermission()) {
            storageAccessManager.showMedia(activity);
        } else {
            storageAccessManager.requestPermission(activity);
        }
    }

    /**
     * An about:blank page whose tag starts with "http" acts as a placeholder: the tag is cleared
     * first, so this runs once, and the tab then loads the tagged URL. The title falls back to the
     * untitled or blank-page string before updateTab is called.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        if (webView.isShown()) {
            activity.updateUrl(url, true);
        }
        if (TextUtils.equals("about:blank", url) && (webView.getTag() instanceof String)) {
            String tag = (String) webView.getTag();
            if (tag.startsWith("http")) {
                webView.setTag(null);
                tab.loadUrl(tag);
            }
        }
        tab.setPendingReload(false);
        if (webView.getTitle() == null || webView.getTitle().isEmpty()) {
            tab.getPageInfo().setTitle(activity.getString(AppStrings.untitledPage));
        } else if ("about:blank".equals(webView.getTitle())) {
            tab.getPageInfo().setTitle(activity.getString(AppStrings.blankPageTitle));
        } else {
            tab.getPageInfo().setTitle(webView.getTitle());
        }
        activity.updateTab(tab);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        tab.setPendingReload(true);
        if (tab.isRootShown()) {
            activity.updateUrl(url, false);
            activity.updateNavigation();
        }
        activity.updateTab(tab);
        tryShowMediaList(activity, url, new ArrayList<>());
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Logs the WebView's current URL rather than failingUrl. A null view logs an empty string.
        CrashReporter.getInstance().log(activity, webView != null ? "" + webView.getUrl() : "");
    }

    /**
     * The username and password are trimmed before proceed. Cancel calls handler.cancel().
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView webView, final HttpAuthHandler handler, String host, final String realm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(AppLayouts.httpAuthDialog, null);
        final TextView messageTextView = dialogView.findViewById(AppIds.authMessage);
        final EditText usernameEditText = dialogView.findViewById(AppIds.authUsername);
        final EditText passwordEditText = dialogView.findViewById(AppIds.authPassword);
        messageTextView.setText(activity.getString(AppStrings.authRequestMessage, realm));
        builder.setView(dialogView).setTitle(AppStrings.signIn).setCancelable(true).setPositiveButton(AppStrings.signIn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                handler.proceed(username.trim(), password.trim());
            }
        }).setNegativeButton(AppStrings.actionCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        DialogUtils3.createDialog(activity, builder);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // When the setting is off, the superclass decides. Otherwise the loss is recorded, a
        // RenderCrashEvent is posted only for an actual crash, and true tells the WebView the app
        // has handled it.
        if (!DownloadSettings.isRenderProcessGoneSupported(activity)) {
            return super.onRenderProcessGone(view, detail);
        }
        DownloadReporter.recordEvent(activity, "webViewCrash", view != null ? "" + view.getUrl() : "");
        if (detail != null && detail.didCrash()) {
            EventBus.getDefault().post(new RenderCrashEvent());
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Both overloads share shouldOverride, and the superclass gets its turn only when that
        // returns false.
        return shouldOverride(webView, request.getUrl().toString()) || super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return shouldOverride(webView, url) || super.shouldOverrideUrlLoading(webView, url);
    }
}
