package b.c.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import maxplayer.mediaplayer.videoplayer.R;
import unnamed.AdEventRegistry;
import unnamed.CallbackInstaller;
import unnamed.DownloadDrawer;
import unnamed.DownloadInfo;
import unnamed.DownloadManager;
import unnamed.HistoryItem;
import unnamed.HistoryStore;
import unnamed.MediaListFragment6;
import unnamed.QualityListAdapter;
import unnamed.SnackbarActivity;
import unnamed.StringDecoder;
import unnamed.TabListFragment;
import unnamed.TabManager;
import unnamed.TabOpener;
import unnamed.TabState;
import unnamed.VideoListHelper;
import unnamed.VideoUpdatedEvent;
import unnamed.VideosFoundEvent;

/**
 * The in-app browser: opens the address it is started with (the string extra the callers put) in
 * a tab (TabState: the page's WebView with the browser's web and chrome clients, which sniff the
 * page's media; the downloader's hook is installed here). The toolbar shows the address, the
 * page's progress and the tab's media state; back goes back in the page history first. Each page whose title arrives is recorded in the
 * browser history (notifyTitle, as the tab's chrome client does). A tap on the media state opens
 * the download drawer on the shown page's found videos.
 */
public class ChromeActivity extends SnackbarActivity implements DownloadDrawer {

    private static final int REQUEST_FILE_CHOOSER = 1;
    private static final int REQUEST_HISTORY = 2;

    /** What a search typed in a tab's search box is appended to (no value in the tree). */
    public static String searchUrlPrefix = "";

    /** Set to let the next restricted-site dialog pass once (BrowserWebClient clears it). */
    public boolean skipRestrictDialog;

    private final TabManager tabManager = new TabManager();

    /** The list of open tabs over the page (the tabs button shows it). */
    public final TabPanel tabPanel = new TabPanel();

    private View toolbar;
    private TextView urlView;
    private TextView tabsView;
    private View backView;
    private View forwardView;
    private ProgressBar progressBar;
    private FrameLayout mediaStateView;
    private FrameLayout contentView;
    private FrameLayout fullscreenView;

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /** The orientation asked for before a fullscreen view forced its own. */
    private int savedOrientation;
    private boolean restoreOrientation;
    private ValueCallback<Uri[]> fileCallback;

    private int mediaState = -1;

    /** The rows of the download drawer, null until it first opens. */
    private QualityListAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome);
        toolbar = findViewById(R.id.chrome_toolbar);
        urlView = findViewById(R.id.chrome_url);
        tabsView = findViewById(R.id.chrome_tabs);
        backView = findViewById(R.id.chrome_back);
        forwardView = findViewById(R.id.chrome_forward);
        progressBar = findViewById(R.id.chrome_progress);
        mediaStateView = findViewById(R.id.chrome_media_state);
        contentView = findViewById(R.id.chrome_content);
        fullscreenView = findViewById(R.id.chrome_fullscreen);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabState tab = tabManager.getCurrentTab();
                if (tab != null && tab.canGoBack()) {
                    tab.getWebView().goBack();
                }
            }
        });
        findViewById(R.id.chrome_history).setOnClickListener(
                v -> startActivityForResult(new Intent(this, b.c.hd.activity.WebHistoryActivity.class), REQUEST_HISTORY));
        findViewById(R.id.chrome_downloads).setOnClickListener(
                v -> startActivity(new Intent(this, b.c.hd.activity.MaxTmp2Activity.class)));
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabState tab = tabManager.getCurrentTab();
                if (tab != null && tab.canGoForward()) {
                    tab.getWebView().goForward();
                }
            }
        });
        tabsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabPanel.show();
            }
        });
        mediaStateView.setOnClickListener(v -> openDrawer());
        findViewById(R.id.chrome_drawer_download).setOnClickListener(v -> downloadSelected());
        EventBus.getDefault().register(this);
        // the downloader's hook (found videos, file names, download requests); the downloads
        // screen hands back to the browser while it is not installed
        CallbackInstaller.getInstance().init(this);
        String url = getIntent().getStringExtra(StringDecoder.decode("", ""));
        openUrl(TabOpener.Mode.FOREGROUND, url);
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    /** The tab shown now, null when none is open. */
    public TabState getCurrentTab() {
        return tabManager.getCurrentTab();
    }

    /**
     * Opens the address in a new tab: shown at once (FOREGROUND) or left behind the current tab
     * (BACKGROUND).
     */
    public void openUrl(TabOpener.Mode mode, String url) {
        TabState current = tabManager.getCurrentTab();
        TabState tab = new TabState(this, url);
        tabManager.add(tab);
        if (mode == TabOpener.Mode.BACKGROUND && current != null) {
            tabManager.setCurrentIndex(tabManager.indexOf(current));
            updateTabCount();
            return;
        }
        showTab(tab);
    }

    /** The tab list's new-tab button: a blank tab is shown, the list scrolls to it. */
    public void addNewTab() {
        openUrl(TabOpener.Mode.FOREGROUND, null);
        if (tabPanel.list != null) {
            tabPanel.list.addItemAndScroll();
        }
    }

    /** A row of the tab list was tapped: its tab is shown and the list closes. */
    public void selectTab(int position) {
        TabState tab = tabManager.getTab(position);
        if (tab != null) {
            showTab(tab);
        }
        tabPanel.hide();
    }

    /** The page asked for a new window (its chrome client): a new tab takes the window's WebView. */
    public void openWindow(Message resultMsg, TabState parent) {
        TabState tab = new TabState(this, "");
        tabManager.add(tab);
        showTab(tab);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(tab.getWebView());
        resultMsg.sendToTarget();
    }

    private void showTab(TabState tab) {
        TabState shown = null;
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            TabState other = tabManager.getTab(i);
            if (other != tab && other.isVisible()) {
                shown = other;
            }
        }
        if (shown != null) {
            shown.setVisible(false);
        }
        contentView.removeAllViews();
        View root = tab.getRootView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        contentView.addView(root);
        tabManager.setCurrentIndex(tabManager.indexOf(tab));
        tab.setVisible(true);
        updateUrl(tab.getUrl(), false);
        updateNavigation();
    }

    /** The page (or its WebView) went away: the tab is closed; the last tab closes the browser. */
    public void closeTab(TabState tab) {
        if (tabManager.indexOf(tab) < 0) {
            return;
        }
        boolean wasShown = tab == tabManager.getCurrentTab();
        tab.setVisible(false);
        tabManager.remove(tab);
        contentView.removeView(tab.getRootView());
        tab.onDestroy();
        if (tabManager.getTabCount() == 0) {
            finish();
            return;
        }
        if (wasShown) {
            showTab(tabManager.getCurrentTab());
        } else {
            updateTabCount();
        }
    }

    /** A tab was shown or hidden. */
    public void onTabStateChanged(TabState tab) {
        updateTabCount();
        if (tab.isVisible()) {
            mediaState = -1;
            mediaStateView.removeAllViews();
        }
    }

    private void updateTabCount() {
        tabsView.setText(String.valueOf(tabManager.getTabCount()));
        if (tabPanel.list != null) {
            tabPanel.list.refreshList();
        }
    }

    /** The address of the shown page; when the page has finished, its progress is hidden. */
    public void updateUrl(String url, boolean finished) {
        urlView.setText(TextUtils.equals("about:blank", url) ? "" : url);
        if (finished) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Back and forward follow the shown page's history. */
    public void updateNavigation() {
        TabState tab = tabManager.getCurrentTab();
        backView.setEnabled(tab != null && tab.canGoBack());
        forwardView.setEnabled(tab != null && tab.canGoForward());
    }

    /** A tab's page started or finished loading. */
    public void updateTab(TabState tab) {
        if (tab == tabManager.getCurrentTab()) {
            updateNavigation();
        }
        updateTabCount();
    }

    /** A tab's title or icon arrived. */
    public void refreshTab(TabState tab) {
        updateTab(tab);
    }

    public void setLoadingProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    /** The progress bar is hidden while a tab shows its home page. */
    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible && progressBar.getProgress() < 100 ? View.VISIBLE : View.GONE);
    }

    /** A page confirmed in the open-site dialog was loaded: the tab shows its WebView. */
    public void onPageLoaded(boolean loaded) {
        TabState tab = tabManager.getCurrentTab();
        if (loaded && tab != null) {
            tab.showWebView();
            setLoadingVisible(true);
        }
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /** The tab's search box took focus: its clear button shows while the user types. */
    public void onSearchFocused() {
        TabState tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.setSearchBarVisible(true);
        }
    }

    public void onSearchUnfocused() {
        TabState tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.setSearchBarVisible(false);
        }
    }

    /**
     * What the page's media detection found, shown in the toolbar: 0 loading, 1 complete (sized
     * entries), 2 found; layout is the matching view.
     */
    public void showMediaState(int layout, int state) {
        mediaState = state;
        mediaStateView.removeAllViews();
        LayoutInflater.from(this).inflate(layout, mediaStateView, true);
        mediaStateView.setSelected(false);
    }

    /** The page's scripts found a video: the media state is highlighted. */
    public void updateHighlight() {
        mediaStateView.setSelected(true);
    }

    /** 0 loading, 1 complete, 2 found; -1 while the shown page has found nothing. */
    public int getMediaState() {
        return mediaState;
    }

    /** The downloader's hook found videos on a page: the shown page's web client shows them on the media state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideosFoundEvent event) {
        TabState tab = tabManager.getCurrentTab();
        if (tab != null && TextUtils.equals(event.type, tab.getUrl())) {
            tab.getWebClient().tryShowMediaList(this, event.type, new ArrayList<>(event.list));
        }
    }

    /** A found video's size arrived: the drawer's rows take it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoUpdatedEvent event) {
        if (drawerAdapter != null) {
            VideoListHelper.refreshAndSort(this, drawerAdapter, event.item, drawerAdapter.items);
        }
    }

    /** The media state was tapped: the drawer lists the shown page's found videos, a row for each. */
    public void openDrawer() {
        ArrayList<DownloadInfo> items = new ArrayList<>();
        VideoListHelper.populateList(this, getCurrentTab().getUrl(), items);
        drawerAdapter = new QualityListAdapter(this, items, this, findViewById(R.id.chrome_drawer_rename));
        ((ListView) findViewById(R.id.chrome_drawer_list)).setAdapter(drawerAdapter);
        findViewById(R.id.chrome_drawer).setVisibility(View.VISIBLE);
    }

    @Override
    public void closeDrawer() {
        findViewById(R.id.chrome_drawer).setVisibility(View.GONE);
    }

    /** A drawer row opened its file or started its download again (the drawer has closed). */
    public void onDrawerAction() {
    }

    /** The drawer's download button: the chosen row goes into the downloads list and the download engine fetches it. */
    private void downloadSelected() {
        if (drawerAdapter.getSelectedIndex() < 0) {
            return;
        }
        DownloadInfo task = drawerAdapter.items.get(drawerAdapter.getSelectedIndex());
        task.setTaskId(System.currentTimeMillis());
        DownloadManager.getInstance().saveDownload(this, task);
        AdEventRegistry.getInstance().startDownload(this, task);
        closeDrawer();
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fullscreenView.addView(view);
        fullscreenView.setVisibility(View.VISIBLE);
        TabState tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.setFullscreen(true);
        }
    }

    public void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation) {
        if (customView == null) {
            savedOrientation = getRequestedOrientation();
            restoreOrientation = true;
        }
        setRequestedOrientation(orientation);
        showCustomView(view, callback);
    }

    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        fullscreenView.removeView(customView);
        fullscreenView.setVisibility(View.GONE);
        customView = null;
        if (restoreOrientation) {
            restoreOrientation = false;
            setRequestedOrientation(savedOrientation);
        }
        TabState tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.setFullscreen(false);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /** A file input of the page: the picker's answer goes back to the page. */
    public void openFileChooser(ValueCallback<Uri[]> callback) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        } else if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && tabManager.getCurrentTab() != null) {
            // the tapped history entry's page opens in the shown tab
            tabManager.getCurrentTab().loadUrl(data.getStringExtra("url"));
        }
    }

    /** A row of the page list (MediaListFragment6) was tapped: the shown tab loads its page. */
    public void openItem(HistoryItem item) {
        TabState tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.loadUrl(item.getUrl());
        }
    }

    /** An entry was deleted from the store: the page lists drop its row. */
    public void onItemRemoved(HistoryItem item) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaListFragment6) {
                ((MediaListFragment6) fragment).removeItem(item);
            }
        }
    }

    /** An entry was edited in the store: the page lists load again. */
    public void reloadItems() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaListFragment6) {
                ((MediaListFragment6) fragment).refresh(null);
            }
        }
    }

    /** A page's title arrived: the visit goes into the history. */
    public void notifyTitle(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HistoryStore.getInstance().saveEntry(this, url, title);
    }

    /** The tab list (TabListFragment) in the chrome_tab_panel layer over the page. */
    public class TabPanel {
        private TabListFragment list;

        public void show() {
            if (list != null) {
                return;
            }
            list = TabListFragment.newInstance();
            findViewById(R.id.chrome_tab_panel).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.chrome_tab_panel, list).commit();
        }

        public void hide() {
            if (list == null) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(list).commit();
            list = null;
            findViewById(R.id.chrome_tab_panel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (customView != null) {
            hideCustomView();
            return;
        }
        TabState tab = tabManager.getCurrentTab();
        if (tab != null && tab.canGoBack()) {
            tab.getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            tabManager.getTab(i).onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            tabManager.getTab(i).onResume();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        while (tabManager.getTabCount() > 0) {
            TabState tab = tabManager.getTab(0);
            tabManager.remove(tab);
            contentView.removeView(tab.getRootView());
            tab.onDestroy();
        }
        super.onDestroy();
    }
}
