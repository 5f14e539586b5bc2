/*
 * Shows status media files in a two-column grid, lets the user mark some, and copies the marked
 * ones into the app's save folder. Subclasses supply the ad, help and app-launch behaviour through
 * abstract methods. A worker thread fills allStatuses under its lock and then posts message 0. The
 * handler for message 0 copies the items into selectedStatuses, which is the same list the adapter
 * draws. Saving snapshots the marked items, copies them on another thread, then posts message 1 to
 * close the progress dialog and leave select mode, followed by message 2 for the success toast.
 * The options menu and title depend on selectedStatuses and the adapter's selectMode flag, so both
 * are invalidated after either one changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseSaverActivity extends BaseActivity {
    /**
     * Item ids matched in onOptionsItemSelected; all three items use group 0 and order 0, so only
     * these ids tell them apart.
     */
    public final int menuItemSelect = 0;
    public final int menuItemHelp = 1;
    public final int menuItemDownload = 2;

    private Toolbar toolbar;
    private View emptyView;
    private View helpView;
    private StatusAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loader threads write this list under its own monitor, and the handler reads it under the
     * same monitor, so a swap and a copy never interleave.
     */
    private ArrayList<StatusItem> allStatuses = new ArrayList<StatusItem>();
    /**
     * Holds every loaded status, not only the marked ones; each item's isSelected flag records
     * whether it is marked.
     */
    private ArrayList<StatusItem> selectedStatuses = new ArrayList<StatusItem>();
    private boolean isDarkTheme;
    /**
     * Created during field initialisation on the main thread, so its messages run there. Worker
     * threads post 0 after a load, and 1 then 2 after a save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipeRefreshLayout.setRefreshing(false);
                    // Refilled in place because the adapter holds this same list object; assigning
                    // a new list would leave the grid showing stale items.
                    selectedStatuses.clear();
                    synchronized (allStatuses) {
                        selectedStatuses.addAll(allStatuses);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // An empty result hides the refresh layout and shows emptyView, so
                    // pull-to-refresh is unavailable until another loadStatuses call, such as the
                    // one in onResume.
                    if (selectedStatuses.isEmpty()) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // The menu offers items only when the list is non-empty, so it is rebuilt
                    // after every load.
                    BaseSaverActivity.this.supportInvalidateOptionsMenu();
                    break;
                case 1:
                    ProgressDialogHelper.dismissProgressQuietly(BaseSaverActivity.this);
                    // The download item exists only in select mode, so this normally takes the
                    // branch of onBackPressed that leaves select mode and clears every mark,
                    // rather than showing the exit ad.
                    onBackPressed();
                    break;
                case 2:
                    // The same worker sends this after message 1, so the progress dialog is
                    // already gone when the toast appears.
                    onSaveSucceeded();
                    showToast(StringIds.savedSuccess);
                    break;
            }
        }
    };

    public abstract Class<?> getFolderActivityClass();

    public abstract Class<?> getImagePreviewActivityClass();

    public abstract Class<?> getVideoPreviewActivityClass();

    public abstract Class<?> getHelpActivityClass();

    public abstract void showExitAd(PermissionResult callback);

    public abstract void openApp(String packageName, boolean direct);

    public abstract void setupAds(LinearLayout bannerContainer);

    public abstract void setupContent();

    /**
     * On API 30 and above, status files are read only when StatusPermissionHelper reports folder
     * access. Without that access the list stays hidden, and a guide dialog appears when a guide
     * text exists. Older versions go straight to loadStatusesLegacy.
     */
    private void loadStatuses() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (StatusPermissionHelper.hasFolderPermission(this)) {
                swipeRefreshLayout.setRefreshing(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Items are gathered into a local list first, so the lock on allStatuses
                        // is held only for the short swap and not while files are read.
                        ArrayList<StatusItem> loaded = new ArrayList<StatusItem>();
                        loaded.addAll(StatusPermissionHelper.getStatuses(BaseSaverActivity.this));
                        synchronized (allStatuses) {
                            allStatuses.clear();
                            allStatuses.addAll(loaded);
                        }
                        // Message 0 hands the result to the main thread, where views may be
                        // touched.
                        handler.sendEmptyMessage(0);
                    }
                }, "status_saver_get_all_11").start();
            } else {
                String guideText = StatusPermissionHelper.getGuideText();
                if (!TextUtils.isEmpty(guideText)) {
                    StatusGuideDialog.showGuide(this, guideText, isDarkTheme);
                }
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            loadStatusesLegacy();
        }
    }

    /**
     * Same load-and-swap steps as the API 30 branch, but reads through LegacyStatusLoader and
     * checks no folder permission first.
     */
    public void loadStatusesLegacy() {
        swipeRefreshLayout.setRefreshing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<StatusItem> loaded = new ArrayList<StatusItem>();
                loaded.addAll(LegacyStatusLoader.loadAll());
                synchronized (allStatuses) {
                    allStatuses.clear();
                    allStatuses.addAll(loaded);
                }
                handler.sendEmptyMessage(0);
            }
        }, "status saver activity get all").start();
    }

    /**
     * Runs on the main thread after a save pass stored at least one status, before the success
     * toast. Subclasses may add to it.
     */
    public void onSaveSucceeded() {
    }

    /**
     * Marking or unmarking an item only refreshes the title with the current count.
     */
    public void onStatusSelected() {
        updateTitle(true);
    }

    public void onStatusDeselected() {
        updateTitle(true);
    }

    /**
     * Shows a progress dialog labelled with the lowercased save string followed by three dots,
     * then copies each marked item on a worker thread into StorageUtils.getSaveDir under the
     * item's own file name.
     */
    public void saveSelectedStatuses() {
        String hintText = getString(StringIds.save).toLowerCase() + "...";
        ProgressDialogHelper.showProgress(this, hintText, false);
        // Taken on the main thread, so the worker never iterates the adapter's list while message
        // 0 might be refilling it.
        final ArrayList<StatusItem> statusesToSave = new ArrayList<StatusItem>();
        for (int i = 0; i < selectedStatuses.size(); i++) {
            if (selectedStatuses.get(i).isSelected()) {
                statusesToSave.add(selectedStatuses.get(i));
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloadSuccess = false;
                for (int i = 0; i < statusesToSave.size(); i++) {
                    // Checked again at copy time, so an item unmarked after the snapshot is
                    // skipped.
                    if (statusesToSave.get(i).isSelected()) {
                        Uri statusUri = statusesToSave.get(i).getUri();
                        // Items without a content URI fall back to a URI that AppUtils.getFileUri
                        // builds from the file path and this package name.
                        if (statusUri == null) {
                            statusUri = AppUtils.getFileUri(BaseSaverActivity.this, new File(statusesToSave.get(i).getFilePath()), getPackageName());
                        }
                        File saveFile = new File(StorageUtils.getSaveDir(BaseSaverActivity.this), statusesToSave.get(i).getFileName());
                        AppUtils.copyStreamToFile(BaseSaverActivity.this, statusUri, saveFile);
                        // Set for each item handed to copyStreamToFile, so message 2 follows
                        // whenever at least one marked item was processed.
                        downloadSuccess = true;
                    }
                }
                // Sent on every pass, even when nothing was marked, so the progress dialog is
                // always dismissed.
                handler.sendEmptyMessage(1);
                if (downloadSuccess) {
                    handler.sendEmptyMessage(2);
                }
            }
        }, "status saver activity save").start();
    }

    public void showToast(int stringId) {
        ToastUtils.show(this, getString(stringId), Toast.LENGTH_SHORT);
    }

    /**
     * When showSelectCount is true, the title is the selectedCount string filled with the number
     * of marked items; for example, 3 marked out of 10 loaded fills it with "3". Otherwise the
     * plain title is used. Returns early until onCreate has found the toolbar.
     */
    public void updateTitle(boolean showSelectCount) {
        if (toolbar == null) {
            return;
        }
        if (showSelectCount) {
            int selectCount = 0;
            for (int i = 0; i < selectedStatuses.size(); i++) {
                if (selectedStatuses.get(i).isSelected()) {
                    selectCount++;
                }
            }
            toolbar.setTitle(getString(StringIds.selectedCount, selectCount + ""));
        } else {
            toolbar.setTitle(getString(StringIds.title));
        }
        // Also rebuilds the menu, which switches between the download icon and the select and help
        // items according to selectMode.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10236 are handled here.
        if (requestCode == 10236) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Set for any successful result that carries data, before the folder name is
                // checked.
                AppOpenManager.skipNextStop = true;
                Uri treeUri = data.getData();
                DocumentFile documentFile = DocumentFile.fromTreeUri(this, treeUri);
                // The picked tree is accepted only when its name is exactly ".Statuses". Any other
                // folder, or a null DocumentFile or null name, gets the wrongFolder toast.
                if (documentFile == null || documentFile.getName() == null || !documentFile.getName().equals(".Statuses")) {
                    showToast(StringIds.wrongFolder);
                } else {
                    // A persistable read grant keeps access to the tree after the app restarts.
                    // onResume runs after this callback and reloads the list.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, clearing every mark and restoring the plain title; only
        // outside select mode does it go to the exit ad.
        if (adapter != null && adapter.selectMode) {
            adapter.selectMode = false;
            for (int i = 0; i < selectedStatuses.size(); i++) {
                selectedStatuses.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
            updateTitle(false);
        } else {
            showExitAd(new PermissionResult() {
                @Override
                public void onResult(boolean success) {
                    // The activity finishes only when the callback reports false; a true result
                    // leaves it open here.
                    if (!success) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before any layout is inflated, so the views use the chosen
        // language.
        LanguageUtils.applyLocale(getResources(), LanguageUtils.localeFromIndex(this, UserSettings.getInstance(this).getLanguage()));

        // Theme value 1 selects dark; any other value takes the light branch.
        isDarkTheme = UserSettings.getInstance(this).getThemeNew() == 1;
        // setTheme must run before setContentView to affect the inflated views. The window flags
        // let the status and navigation bar colours set below take effect.
        if (isDarkTheme) {
            setTheme(StyleIds.dark);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorIds.dark));
            // SYSTEM_UI_FLAG_VISIBLE drops the light-status-bar flag, so the dark bar gets light
            // icons; the light branch sets that flag to get dark icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        } else {
            setTheme(StyleIds.light);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorIds.light));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(LayoutIds.activityStatusSaver);

        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.statusList);
        // Two spans here match the two-column GridLayoutManager; 4 dp is converted to pixels for
        // the gaps.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, DisplayUtils.dpToPx(4.0f), false));
        emptyView = findViewById(ViewIds.emptyView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter shares selectedStatuses, which is why the handler refills that list in
        // place.
        adapter = new StatusAdapter(this, selectedStatuses);
        recyclerView.setAdapter(adapter);

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setTitle(getString(StringIds.title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (isDarkTheme) {
            findViewById(ViewIds.rootView).setBackgroundResource(DrawableIds.backgroundDark);
        }

        findViewById(ViewIds.openAppButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed package name, with direct set to false, to the subclass's
                // openApp.
                openApp("com.whatsapp", false);
            }
        });

        LinearLayout bannerContainer = findViewById(ViewIds.adContainer);
        // Both subclass hooks run before swipeRefreshLayout and helpView are assigned below, so
        // they must not call loadStatuses or touch those fields.
        setupAds(bannerContainer);
        setupContent();

        helpView = findViewById(ViewIds.helpView);
        // The help banner appears only when the launching intent asks for it and help has not been
        // shown yet. Tapping it opens the help screen and saves the shown flag, after which
        // onResume hides it.
        if (getIntent().getBooleanExtra("showHelp", false)
                && !UserSettings.getInstance(this).isHaveShowStatusHelp()) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent helpIntent = new Intent(BaseSaverActivity.this, getHelpActivityClass());
                    startActivity(helpIntent);
                    UserSettings.getInstance(BaseSaverActivity.this).setHaveShowStatusHelp(true);
                    UserSettings.getInstance(BaseSaverActivity.this).saveSettings(BaseSaverActivity.this);
                }
            });
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner first; loadStatuses turns it back on only when it actually
                // starts a worker thread.
                swipeRefreshLayout.setRefreshing(false);
                loadStatuses();
            }
        });

        // Asks for storage access at startup, with no follow-up action.
        PermissionHelper2.requestStoragePermission(this, null);
    }

    /**
     * Builds menu items only when at least one status is loaded: a single download icon in select
     * mode, otherwise select and help. In dark theme each icon is mutated before tinting, so the
     * drawable shared elsewhere keeps its colour.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (selectedStatuses.size() > 0) {
            MenuItem menuItem;
            Drawable drawable2 = null;
            if (adapter != null && adapter.selectMode) {
                menuItem = menu.add(0, menuItemDownload, 0, "");
                menuItem.setIcon(DrawableIds.icDownload);
                drawable2 = menuItem.getIcon();
                if (drawable2 != null && isDarkTheme) {
                    drawable2.mutate();
                    drawable2.setColorFilter(getResources().getColor(ColorIds.light), android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                menuItem = menu.add(0, menuItemSelect, 0, getString(StringIds.select).toLowerCase());
                menuItem.setIcon(DrawableIds.icSelect);
                drawable2 = menuItem.getIcon();
                if (drawable2 != null && isDarkTheme) {
                    drawable2.mutate();
                    drawable2.setColorFilter(getResources().getColor(ColorIds.light), android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
                MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

                menuItem = menu.add(0, menuItemHelp, 0, getString(StringIds.help).toLowerCase());
                menuItem.setIcon(DrawableIds.icHelp);
                drawable2 = menuItem.getIcon();
                if (drawable2 != null && isDarkTheme) {
                    drawable2.mutate();
                    drawable2.setColorFilter(getResources().getColor(ColorIds.light), android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Applies to the last item added, either download or help; select got its own call
            // above.
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        String reportEvent;
        // Select turns on select mode and returns without recording an event. Download, help and
        // home each record a status_saver event after acting.
        if (menuItemId == menuItemSelect) {
            if (adapter != null) {
                adapter.selectMode = true;
                adapter.notifyDataSetChanged();
                updateTitle(true);
            }
            return true;
        } else if (menuItemId == menuItemDownload) {
            reportEvent = "click_download";
            // Saving starts only from the grant callback, so it runs only once storage access is
            // given.
            PermissionHelper2.requestStoragePermission(this, new PermissionHelper2.Callback() {
                @Override
                public void onPermissionGranted() {
                    saveSelectedStatuses();
                }
            });
        } else if (menuItemId == menuItemHelp) {
            reportEvent = "click_help";
            startActivity(new Intent(this, getHelpActivityClass()));
        } else if (menuItemId == android.R.id.home) {
            reportEvent = "click_home_back";
            onBackPressed();
        } else {
            // Unknown ids are consumed without recording an event.
            return true;
        }
        DownloadReporter.recordEvent(this, "status_saver", reportEvent);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so that PermissionHelper2 sees the results of requests it made, including the
        // one from the download item.
        PermissionHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the foreground, which also picks up folder
        // access granted in onActivityResult.
        loadStatuses();
        if (UserSettings.getInstance(this).isHaveShowStatusHelp()) {
            helpView.setVisibility(View.GONE);
        }
    }
}
