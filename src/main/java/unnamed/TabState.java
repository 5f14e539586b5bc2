/*
 * Builds and runs one browser tab. The constructor inflates the tab layout, wires the search box,
 * the home shortcut grid and the WebView with its clients, touch handling, JavaScript bridge and
 * settings, then loads a first page. Page loads go through loadUrl, which sends the shared
 * extraHeaders map and may ask for confirmation first. updateHomeVisibility then switches between
 * the home view and the WebView. Swipes and flings show or hide the activity's toolbar, and a long
 * press passes through UrlHandler to handleLongPressUrl, which opens a link or image menu.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.view.AtMostGridView;
import android.supprot.design.widgit.view.CommonSearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import b.c.activity.ChromeActivity;
import b.c.status.StatusSaverActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabState {

    private final ChromeActivity activity;
    /**
     * Receives the link data after a long press. It holds this tab only through a weak reference.
     */
    private final UrlHandler urlHandler = new UrlHandler(this);

    /**
     * Set by any touch on the WebView and cleared when setVisible hides the tab.
     */
    public boolean userTouched;

    private View rootView;
    private View homeView;

    private View clearButton;
    private CommonSearchView searchView;
    private View goButton;

    private WebView webView;
    private BrowserWebClient webClient;
    /**
     * Headers sent with every loadUrl and loadBlankPage call. configureWebView fills in the
     * X-Requested-With entry.
     */
    private final Map<String, String> extraHeaders = new ArrayMap<>();

    private LinearLayout shortcutsLayout;
    private LinearLayout menuLayout;

    private AtMostGridView shortcutGrid;
    private ShortcutAdapter shortcutAdapter;
    /**
     * Home shortcut records in display order, rebuilt by loadShortcuts. A grid position indexes
     * directly into this list.
     */
    private List<ItemRecord> shortcuts = new ArrayList<>();
    private final PageInfo pageInfo;
    private int scrollPosition;
    private final GestureDetector gestureDetector;
    /**
     * Limits the home-page event to one log per visit. updateHomeVisibility clears it once a real
     * URL is shown.
     */
    private boolean homeLogged;

    /**
     * Minimum vertical drag, 10 dp converted to pixels, that TouchListener counts as a swipe.
     */
    private final static int swipeThreshold = DisplayUtils.dpToPx(10.0F);
    private boolean visible;

    private boolean pendingReload = false;

    /**
     * The device's maximum fling speed. Each constructor writes it, and GestureListener uses it to
     * turn fling speed into a percentage.
     */
    private static float maxFlingVelocity;

    private int selectedIndex = -1;

    private boolean fullscreen = false;

    public TabState(final ChromeActivity activity, String url) {

        this.activity = activity;

        this.rootView = LayoutInflater.from(activity).inflate(AppLayouts.browser_tab, null);
        this.homeView = rootView.findViewById(AppIds.home_view);

        this.clearButton = this.rootView.findViewById(AppIds.search_clear);
        this.searchView = this.rootView.findViewById(AppIds.search_view);
        this.goButton = this.rootView.findViewById(AppIds.search_go);
        this.searchView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // if the event is a key down event on the enter button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchFor(searchView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        this.searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Several IME actions, or a raw Enter key-down, all submit the query. event
                    // can be null for IME actions, which is why it is checked before use.
                    if ((actionId == EditorInfo.IME_ACTION_GO)
                            || (actionId == EditorInfo.IME_ACTION_SEARCH)
                            || (actionId == EditorInfo.IME_ACTION_SEND)
                            || (actionId == EditorInfo.IME_ACTION_DONE)
                            || (actionId == EditorInfo.IME_ACTION_NEXT)
                            || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                        searchFor(searchView.getText().toString());
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });


        this.searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }

                if (hasFocus) {
                    activity.onSearchFocused();


                    imm.toggleSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    // Show the dropdown after a short delay
                    new Handler().postDelayed(() -> {
                        searchView.filterAndShowDropDown(searchView.getText(), 0);
                    }, 250);

                } else {
                    // Losing focus tells the activity and hides the keyboard again.
                    activity.onSearchUnfocused();
                    AppUtils.hideKeyboard(activity, searchView);
                }
            }
        });
        this.setupSearchSuggestions(this.searchView);
        this.clearButton.setOnClickListener(this::onClearClicked);
        this.goButton.setOnClickListener(this::onGoClicked);

        this.shortcutsLayout = this.rootView.findViewById(AppIds.shortcuts_layout);
        this.menuLayout = this.rootView.findViewById(AppIds.menu_layout);
        ((TextView)this.rootView.findViewById(AppIds.menu_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)this.rootView.findViewById(AppIds.menu_text)).getPaint().setAntiAlias(true);
        // Tapping the menu row only asks AdManager2 to show an ad.
        this.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager2.getInstance().showAd(activity);
            }
        });
        this.shortcutGrid = this.rootView.findViewById(AppIds.shortcut_grid);
        loadShortcuts(activity);
        this.shortcutAdapter = new ShortcutAdapter(activity, this.shortcuts);
        this.shortcutGrid.setAdapter(this.shortcutAdapter);
        this.shortcutGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores taps on grid positions past the end of the shortcut list.
                if (position >= shortcuts.size()) {
                    return;
                }
                // getCount selects the action: 5 loads the record's getLabel value as a URL, and 3
                // opens StatusSaverActivity. Any other value does nothing.
                switch (shortcuts.get(position).getCount()) {
                    case 5:
                        TabState tabState = TabState.this;
                        tabState.loadUrl(tabState.shortcuts.get(position).getLabel());
                        DownloadReporter.recordEvent(TabState.this.activity, "Downloader", "HomeWebClick");
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, StatusSaverActivity.class));
                        DownloadReporter.recordEvent(TabState.this.activity, "new_home", "click_wa");
                        break;
                }
            }
        });



        this.webView = this.rootView.findViewById(AppIds.web_view);
        // Every tab inflates the same layout, so a generated id keeps each tab's WebView from
        // sharing the layout id.
        this.webView.setId(View.generateViewId());

        this.pageInfo = new PageInfo(activity);


        // Get the max fling velocity of the device for fling gesture detection
        maxFlingVelocity = ViewConfiguration.get(activity).getScaledMaximumFlingVelocity();

        this.webView.setDrawingCacheBackgroundColor(Color.WHITE);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);
        this.webView.setDrawingCacheEnabled(false);
        this.webView.setWillNotCacheDrawing(true);
        this.webView.setBackgroundColor(Color.WHITE);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setSaveEnabled(true);
        this.webView.setNetworkAvailable(true);
        // Bind the chrome client and the web view client to this tab.
        this.webView.setWebChromeClient(new BrowserChromeClient(activity, this));
        this.webClient = new BrowserWebClient(activity, this);
        this.webView.setWebViewClient(this.webClient);

        // Attach the download listener

        final WebView wv = this.webView;
        // Downloads started by a page go to DownloadStarter, together with this WebView.
        this.webView.setDownloadListener(new DownloadStarter(activity, wv));

        this.gestureDetector = new GestureDetector(activity, new GestureListener());
        this.webView.setOnTouchListener(new TouchListener());

        // configureWebView fills extraHeaders, so it must run before the first load below, which
        // sends those headers.
        configureWebSettings();
        configureWebView(activity);

        VideoJsBridge videoJsBridge = new VideoJsBridge(activity, webView);
        // Reports media detection back to the activity. Found, complete and loading map to three
        // layouts, with states 2, 1 and 0.
        videoJsBridge.setListener(new VideoJsBridge.Listener() {
            @Override
            public void setHighlighted(boolean highlighted) {
                activity.updateHighlight();
            }

            @Override
            public void onFound() {
                activity.showMediaState(AppLayouts.media_found, 2);
            }

            @Override
            public void onComplete() {
                activity.showMediaState(AppLayouts.media_complete, 1);
            }

            @Override
            public void showLoading() {
                activity.showMediaState(AppLayouts.media_loading, 0);
            }
        });
        // Page scripts can call the bridge under the JavaScript name GetPear.
        this.webView.addJavascriptInterface(videoJsBridge, "GetPear");
        JsInjector.injectScripts(activity, this.webView);


        // A non-blank url is stored in the WebView tag while about:blank loads. A null url loads
        // the blank page with the extra headers. An empty or whitespace-only url loads nothing.
        if (url != null) {
            if (!url.trim().isEmpty()) {
                this.webView.setTag(url);
                this.webView.loadUrl("about:blank");
            }
        } else {
            loadBlankPage();
        }
    }


    /**
     * Sets up the address bar's suggestion dropdown. One typed character opens it, it spans the
     * full width under the search_anchor view, and a picked row is submitted through searchFor.
     */
    private void setupSearchSuggestions(AutoCompleteTextView searchView) {
        searchView.setThreshold(1);
        searchView.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchView.setDropDownAnchor(AppIds.search_anchor);
        searchView.setDropDownVerticalOffset(0);

        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Try to extract a URL from the suggestion row (title or subtitle)
                CharSequence title = null;
                TextView tvTitle = view.findViewById(AppIds.suggestion_title);
                if (tvTitle != null) {
                    title = tvTitle.getText();
                }

                String chosen = title != null ? title.toString() : null;

                // If there is no title or it starts with the placeholder prefix, try the subtitle
                if (chosen == null || chosen.startsWith(activity.getString(AppStrings.suggestion_prefix))) {
                    TextView tvSub = view.findViewById(AppIds.suggestion_subtitle);
                    CharSequence sub = tvSub != null ? tvSub.getText() : null;
                    if (sub != null) chosen = sub.toString();
                }

                // Nothing is submitted when neither the title nor the subtitle gives any text.
                if (!TextUtils.isEmpty(chosen)) {
                    searchFor(chosen);
                }
            }
        });

        searchView.setSelectAllOnFocus(true);

        // The suggestion adapter is attached only when AppUtils.isApi27 is false; otherwise the
        // view has no adapter.
        if (!AppUtils.isApi27()) {
            searchView.setAdapter(new SuggestionAdapter(activity));
        }

    }



    @SuppressLint("NewApi")
    private void configureWebSettings() {
        final WebView webView = this.webView;

        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
    }


    private void onClearClicked(View view) {
        clearSearchFocus();
    }

    private void onGoClicked(View view) {
        searchFor(searchView.getText().toString());
    }

    /**
     * Opens the long-press menu for a link or an image. When a link URL is given, an image hit
     * shows the image menu with both the link and the image source; anything else shows the link
     * menu. Without a URL, the hit test's extra value is used as the address. Exceptions are
     * printed and dropped.
     */
    private void handleLongPressUrl(String url) {
        WebView wv = this.webView;
        if (wv == null) {
            return;
        }
        try {
            WebView.HitTestResult result = wv.getHitTestResult();

            if (url != null) {
                if ((result != null) && (result.getExtra() != null)) {
                    if ((result.getType() == WebView.HitTestResult.IMAGE_TYPE) || (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        LongPressHelper.showImageMenu(this.activity, url, result.getExtra(), this.webView);
                        return;
                    }
                }
                LongPressHelper.showLinkMenu(this.activity, url);
            } else if ((result != null) && (result.getExtra() != null)) {
                url = result.getExtra();
                if ((result.getType() == WebView.HitTestResult.IMAGE_TYPE) || (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    LongPressHelper.showImageMenu(this.activity, url, result.getExtra(), this.webView);
                    return;
                }
                LongPressHelper.showLinkMenu(this.activity, url);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the message that requestFocusNodeHref fills. Its data bundle carries the focused
     * link under "url", which can be null when the press was not on a link.
     */
    private static class UrlHandler extends Handler {

        private final WeakReference<TabState> viewRef;

        UrlHandler(TabState tabState) {
            // The weak reference lets the tab be garbage-collected even while a message is still
            // queued.
            viewRef = new WeakReference<>(tabState);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            final TabState tabState = viewRef.get();
            if (tabState != null) {
                tabState.handleLongPressUrl(url);
            }
        }
    }


    @SuppressLint("NewApi")
    private void setUserAgent(Context context, int choice) {
        final WebView wv = this.webView;
        if (wv == null) {
            return;
        }
        String userAgent;
        switch (choice) {
            case 1:
                userAgent = UserAgents.getUserAgent(activity);
                break;
            case 2:
                userAgent = UserAgents.getDesktopAgent(activity);
                break;
            default:
                userAgent = UserAgents.getUserAgent(activity);
                break;
        }

        WebSettings settings = wv.getSettings();
        settings.setUserAgentString(userAgent);
    }


    /**
     * Turns fling and long-press gestures into toolbar and menu actions.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // A double-tap blocks the long-press menu until the next show-press event sets the
            // flag again.
            longPressAllowed = false;
            return false;
        }

        boolean longPressAllowed = true;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Scales vertical speed to a percentage of the device maximum, truncated toward zero.
            // Example: with a maximum of 8000 px/s, -1000 gives -12 and hides the toolbar. +1000
            // gives 12 and changes nothing, because showing needs at least 16, which starts at
            // 1280 px/s.
            int velocity = (int) (100.0f * velocityY / maxFlingVelocity);
            if (velocity < -10) {
                activity.hideToolbar();
            } else if (velocity > 15) {
                activity.showToolbar();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressAllowed) {
                // requestFocusNodeHref fills the message's data with the focused link and sends it
                // to urlHandler, which then opens the menu.
                Message msg = urlHandler.obtainMessage();
                if (msg != null) {
                    msg.setTarget(urlHandler);
                    WebView wv = webView;
                    if (wv == null) {
                        return;
                    }
                    wv.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            longPressAllowed = true;
        }

    }


    /**
     * Detects vertical swipes from raw touches to drive the toolbar, then passes every event on to
     * the gesture detector.
     */
    private class TouchListener implements View.OnTouchListener {
        float lastY;
        float downY;
        int action;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            if (v == null) {
                return false;
            }

            userTouched = true;

            if (!v.hasFocus()) {
                v.requestFocus();
            }

            this.action = event.getAction();
            lastY = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                downY = lastY;
            } else if (action == MotionEvent.ACTION_UP) {
                // A positive distance means the finger moved down. Example with a 30 px threshold:
                // a 50 px downward drag while scrolled less than 30 px from the top shows the
                // toolbar. A 50 px upward drag hides it at any scroll position.
                float elapsed = lastY - this.downY;
                if ((elapsed > swipeThreshold) && (v.getScrollY() < swipeThreshold)) {
                    activity.showToolbar();
                } else if (elapsed < -swipeThreshold) {
                    activity.hideToolbar();
                }
                this.downY = 0.0f;
            }
            gestureDetector.onTouchEvent(event);
            // Returning false leaves the event for the WebView's own scrolling and clicks.
            return false;
        }
    }

    /**
     * Hides the keyboard and loads the URL that UrlBuilder builds from the query and the
     * activity's search prefix with a %s slot, then empties the box. If the global callback holder
     * is active and the query matches the splash keyword, its callback is cleared. Any exception
     * is printed and dropped.
     */
    private void searchFor(String query) {
        try {
            AppUtils.hideKeyboard(activity, searchView);
            loadUrl(UrlBuilder.buildSearchUrl(query, true,  ChromeActivity.searchUrlPrefix + "%s"));
            searchView.setText("");
            if (GlobalCallbackHolder.getInstance().isActive(activity) && DownloadSettings.matchesSplashKeyWord(activity, query)) {
                GlobalCallbackHolder.getInstance().setCallback(activity, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moving focus to the go button takes it away from the search box.
     */
    private void clearSearchFocus() {
        searchView.clearFocus();
        goButton.requestFocus();
    }

    /**
     * Returns the status-saver shortcut (action 3), or null when that feature is off.
     */
    private static ItemRecord createWhatsAppShortcut(Context context) {
        if (DownloadSettings.isStatusSaverEnabled(context)) {
            return new ItemRecord("WhatsApp", AppIcons.ic_whatsapp, 3);
        }
        return null;
    }

    public void goBack() {
        final WebView webView = this.webView;
        if (webView != null) {
            SniffingWebViewClient.initialized = true;
            webView.goBack();
        }
    }

    public void goForward() {
        final WebView webView = this.webView;
        if (webView != null) {
            webView.goForward();
        }
    }

    /**
     * Rebuilds the list in a fixed order: optional status-saver item, first optional item, a fixed
     * web shortcut, the second to fourth optional items, then a second fixed web shortcut. Null
     * items are skipped. An exception stops the build and keeps the entries added so far.
     */
    public void loadShortcuts(Context context) {
        shortcuts.clear();
        try {
            ItemRecord status = createWhatsAppShortcut(context);
            if(status != null) {
                shortcuts.add(status);
            }
            ItemRecord one = ShortcutFactory.getFirstOptionalItem(context);
            if (one != null) {
                shortcuts.add(one);
            }

            shortcuts.add(new ItemRecord("X", AppIcons.ic_x, "https://twitter.com/", 5));

            ItemRecord two = ShortcutFactory.getSecondOptionalItem(context);
            if (two != null) {
                shortcuts.add(two);
            }
            ItemRecord three = ShortcutFactory.getThirdOptionalItem(context);
            if (three != null) {
                shortcuts.add(three);
            }
            ItemRecord four = ShortcutFactory.getFourthOptionalItem(context);
            if (four != null) {
                shortcuts.add(four);
            }

            shortcuts.add(new ItemRecord("Drive", AppIcons.ic_drive, "https://drive.google.com/", 5));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void configureWebView(Context context) {
        final WebView wv = this.webView;

        if (wv == null) {
            return;
        }

        WebSettings settings = wv.getSettings();

        if (DownloadSettings.isPackageRenameEnabled(activity)) {
            extraHeaders.put("X-Requested-With", HeaderValues.getRequestedWithValue(activity));
        } else {
            // When the rename option is off, the header key stays present with an empty value.
            extraHeaders.put("X-Requested-With", "");
        }
        settings.setGeolocationEnabled(false);
        setUserAgent(context, SettingsPrefs.getAgentChoice(context));
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSupportMultipleWindows(DownloadSettings.isPopupWithoutToastEnabled(context));
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }


    public void onAttach() {
    }


    public boolean isVisible() {
        return this.visible;
    }


    /**
     * True only when the home view is shown and the tab itself is marked visible.
     */
    public boolean isHomeVisible() {
        return (this.homeView != null)
                && (this.homeView.getVisibility() == View.VISIBLE)
                && isVisible();
    }

    public boolean isPendingReload() {
        return this.pendingReload;
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public boolean isRootShown() {
        return (this.rootView != null) && this.rootView.isShown();
    }

    /**
     * Hiding the bar also takes focus off the search box, so its focus listener hides the
     * keyboard.
     */
    public void setSearchBarVisible(boolean visible) {
        this.clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if ((this.searchView != null) && this.searchView.isFocused() && !visible) {
            clearSearchFocus();
        }
    }

    public void setScrollPosition(int scroll) {
        this.scrollPosition = scroll;
    }

    /**
     * Tells the activity about every change. Hiding the tab also resets userTouched.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.activity.onTabStateChanged(this);
        if (!this.visible) {
            this.userTouched = false;
        }
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setWebViewVisibility(int visibility) {
        if (this.webView != null) {
            this.webView.setVisibility(visibility);
        }
    }

    /**
     * Starts loading a banner ad only while the home page is showing.
     */
    public void showHomeBanner() {
        NativeBannerAdLoader bannerAdLoader = AdHolder.bannerAd;
        if (isHomeVisible()) {
            bannerAdLoader.loadAd(activity);
        }
    }

    public void reload() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    public void focusRootView() {
        if ((this.rootView != null) && !this.rootView.hasFocus()) {
            this.rootView.requestFocus();
        }
    }

    /**
     * Puts an already loaded banner into the shortcuts area. Nothing happens when there is no ad
     * view or the home page is hidden.
     */
    public void showHomeShortcuts() {
        NativeBannerAdLoader nativeBannerAdLoader = AdHolder.bannerAd;
        boolean isHasAdView = nativeBannerAdLoader.hasAdView();
        if (isHomeVisible() && isHasAdView) {
            nativeBannerAdLoader.displayAdView(this.shortcutsLayout);
        }
    }


    public void showWebView() {
        if (this.homeView != null) {
            this.homeView.setVisibility(View.GONE);
        }
        if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
        }
    }

    public void loadBlankPage() {
        if (this.webView != null) {
            this.webView.loadUrl("about:blank", this.extraHeaders);
        }
    }

    /**
     * Makes the WebView visible. When OpenSiteConfirmation allows the URL, it loads it with the
     * extra headers and updates the home view for anything but about:blank. Otherwise a
     * confirmation dialog decides: confirming saves the continue setting, loads the URL and
     * notifies the activity, while cancelling loads the blank page.
     */
    public void loadUrl(final String url) {

        final WebView wv = this.webView;
        if (wv == null) {
            return;
        }
        wv.setVisibility(View.VISIBLE);

        if (OpenSiteConfirmation.isAllowed(activity, url)) {
            webView.loadUrl(url, this.extraHeaders);
            if (!url.equals("about:blank")) {
                this.updateHomeVisibility(url);
            }
            return;
        }

        new OpenSiteConfirmation().show(activity, url, new OpenSiteConfirmation.Callback() {
            @Override
            public void onConfirm() {
                UserSettings.getInstance(activity).setContinueOpenWebSite(true);
                UserSettings.getInstance(activity).saveSettings(activity);
                TabState.this.webView.loadUrl(url, TabState.this.extraHeaders);
                if (!url.equals("about:blank")) {
                    activity.onPageLoaded(true);
                }
            }

            @Override
            public void cancel() {
                loadBlankPage();
            }
        });

    }

    /**
     * Tears the WebView down in order: removed from any parent first, then stopped, paused,
     * cleared and destroyed. The field is then set to null, so later calls that check it do
     * nothing.
     */
    public void onDestroy() {
        final WebView webView = this.webView;
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                Log.e("LightningView", "WebView was not detached from window before onDestroy");
                parent.removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.clearHistory();
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        }
    }

    public void stopLoading() {
        if (this.webView != null) {
            this.webView.stopLoading();
        }
    }


    public void updateUserAgent(Context context) {
        final WebView wv = this.webView;
        if (wv == null) {
            return;
        }
        setUserAgent(context, SettingsPrefs.getAgentChoice(context));
    }

    /**
     * Acts only when the WebView has a current URL, the home view exists and the tab is visible.
     * about:blank shows the home page: the banner goes into the shortcuts area if one is loaded,
     * otherwise a banner load starts. In that case the WebView is hidden, the toolbar shown, the
     * loading bar hidden, and the home event logged once per visit. Any other URL shows the
     * WebView and the loading bar.
     */
    public void updateHomeVisibility(String url) {
        WebView webView = this.webView;
        if (webView != null && webView.getUrl() != null && this.homeView != null && this.visible) {
            if (url.equals("about:blank")) {
                this.homeView.setVisibility(View.VISIBLE);
                NativeBannerAdLoader nativeBannerAdLoader = AdHolder.bannerAd;
                if (nativeBannerAdLoader.hasAdView()) {
                    showHomeShortcuts();
                } else {
                    nativeBannerAdLoader.loadAd(activity);
                }
                this.webView.setVisibility(View.GONE);
                activity.showToolbar();
                activity.setLoadingVisible(false);
                if (!homeLogged) {
                    DownloadReporter.logEvent(activity, "Downloader", "HomePage");
                    this.homeLogged = true;
                }
            } else {
                this.homeView.setVisibility(View.GONE);
                this.webView.setVisibility(View.VISIBLE);
                activity.setLoadingVisible(true);
                this.homeLogged = false;
            }

        }
    }

    public boolean canGoBack() {
        return (this.webView != null) && this.webView.canGoBack();
    }

    public boolean canGoForward() {
        return (this.webView != null) && this.webView.canGoForward();
    }

    public String getPageTitle() {
        return this.pageInfo.getTitle();
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    /**
     * Returns an empty string, never null, when there is no WebView or no page.
     */
    public String getUrl() {
        if ((this.webView != null) && (this.webView.getUrl() != null)) {
            return this.webView.getUrl();
        }
        return "";
    }

    public int getScrollPosition() {
        return this.scrollPosition;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Reports 100 once the WebView has been destroyed.
     */
    public int getProgress() {
        if (this.webView != null) {
            return this.webView.getProgress();
        }
        return 100;
    }


    public View getRootView() {
        return this.rootView;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public BrowserWebClient getWebClient() {
        return this.webClient;
    }


    /**
     * Returns the same map that loadUrl sends, not a copy.
     */
    Map<String, String> getHeaders() {
        return this.extraHeaders;
    }

    public void onDetach() {
    }

    /**
     * Passes the lifecycle pause, and in onResume the resume, to the WebView while it exists. Both
     * do nothing after onDestroy.
     */
    public void onPause() {
        final WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
            new StringBuilder().append("WebView onPause: ").append(this.webView.getId());
        }
    }

    public void onResume() {
        final WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
            new StringBuilder().append("WebView onResume: ").append(this.webView.getId());
        }
    }
}
