/*
 * Two-tab screen hosting a records list (tab 0, RecordListFragment) and a downloads list (tab 1,
 * DownloadListFragment) in a swipeable MyViewPager. Clicks on edit, delete and select-all go to
 * whichever fragment is on the current tab. The fragments can drive the shared edit button, bottom
 * bar and select-all box through the public setters. Tab selection, page swipes, resume, a delayed
 * handler message and DownloadEvent type 2 all call reloadCurrentFragment, which asks the visible
 * fragment to show its banner. Back first leaves a fragment's select mode, otherwise it brings
 * ChromeActivity to the front and finishes this screen.
 */
package b.c.hd.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.view.MyViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.RateFileLife;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import b.c.activity.ChromeActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadHook;
import unnamed.AppColors;
import unnamed.AppIds;
import unnamed.AppLayouts;
import unnamed.AppStrings;
import unnamed.AppStyles;
import unnamed.AppUtils;
import unnamed.CallbackInstaller;
import unnamed.DownloadEvent;
import unnamed.DownloadActions;
import unnamed.DownloadInfo;
import unnamed.DownloadListFragment;
import unnamed.DownloadViewModel;
import unnamed.NativeBannerFeature;
import unnamed.RecordListFragment;
import unnamed.SnackbarActivity;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SwitchTabEvent;
import unnamed.TabPagerAdapter;
import unnamed.UserSettings;

public class MaxDownloadActivity extends SnackbarActivity implements View.OnClickListener {
    private final int defaultPosition = 0;

    /**
     * Message 0 refreshes the visible fragment's banner; onCreate sends it once, 300 ms after
     * setup, so the fragments have time to attach first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                reloadCurrentFragment();
            }
        }
    };

    /**
     * setChecked does not fire the box's OnClickListener, so this only updates the checkbox and
     * never triggers a select-all toggle.
     */
    public void setSelectAllChecked(boolean select) {
        selectAllBox.setChecked(select);
    }

    /**
     * Takes effect only while tab 1 is current, so a hidden downloads tab cannot change the shared
     * edit button.
     */
    public void setTab1EditVisible(int visibility) {
        if (viewPager.getCurrentItem() == 1) {
            editButton.setVisibility(visibility);
        }
    }

    /**
     * Takes effect only while tab 0 is current, so the records tab changes the edit button only
     * while it is visible.
     */
    public void setTab0EditVisible(int visibility) {
        if (viewPager.getCurrentItem() == 0) {
            editButton.setVisibility(visibility);
        }
    }

    /**
     * The edit button and the bottom bar are kept mutually exclusive: one is shown when the other
     * is hidden.
     */
    public void showBottomBar() {
        editButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        editButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Back is handled in layers: a fragment in select mode (mode 1) only leaves that mode and the
     * method returns; otherwise the screen hands off to ChromeActivity.
     */
    private void handleBack() {
        if (viewPager != null && recordFragment != null && viewPager.getCurrentItem() == 0) {
            if (recordFragment.mode == 1) {
                recordFragment.exitSelectMode();
                return;
            }
        }
        if (viewPager != null && downloadFragment != null && viewPager.getCurrentItem() == 1) {
            if (downloadFragment.selectMode == 1) {
                downloadFragment.exitSelectMode();
                return;
            }
        }
        // REORDER_TO_FRONT brings an existing ChromeActivity forward instead of stacking a new
        // one; this is the same hand-off as openChrome.
        Intent intent = new Intent(this, ChromeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        AppUtils.removeActivityTransition(this);
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this listener and are told apart by view id; tab clicks pass
        // true so the pager also moves.
        if (v.getId() == AppIds.back) {
            handleBack();
        } else if (v.getId() == AppIds.tab_record) {
            selectTab(0, true);
        } else if (v.getId() == AppIds.tab_download) {
            selectTab(1, true);
        } else if (v.getId() == AppIds.edit) {
            // On the records tab, edit opens the select panel and turns off sliding in the list;
            // on the downloads tab it enters select mode directly.
            if (viewPager != null && recordFragment != null && viewPager.getCurrentItem() == 0) {
                selectPanel.setVisibility(View.VISIBLE);
                recordFragment.setSlide(false);
            } else if (viewPager != null && downloadFragment != null && viewPager.getCurrentItem() == 1) {
                downloadFragment.enterSelectMode();
            }
        } else if (v.getId() == AppIds.delete) {
            if (viewPager != null && recordFragment != null && viewPager.getCurrentItem() == 0) {
                recordFragment.toogleDelete();
            } else if (viewPager != null && downloadFragment != null && viewPager.getCurrentItem() == 1) {
                downloadFragment.deleteSelected();
            }
        } else if (v.getId() == AppIds.select_all) {
            if (viewPager != null && recordFragment != null && viewPager.getCurrentItem() == 0) {
                recordFragment.toogleSelectAll();
            } else if (viewPager != null && downloadFragment != null && viewPager.getCurrentItem() == 1) {
                downloadFragment.toggleSelectAll();
            }
        } else if (v.getId() == AppIds.select_panel) {
            // Tapping the panel itself dismisses it and turns sliding back on; bookmark, move-to
            // and copy-to do the same before preparing their action.
            selectPanel.setVisibility(View.GONE);
            recordFragment.setSlide(true);
        } else if (v.getId() == AppIds.bookmark) {
            selectPanel.setVisibility(View.GONE);
            recordFragment.setSlide(true);
            recordFragment.prepareBookMark();
        } else if (v.getId() == AppIds.move_to) {
            selectPanel.setVisibility(View.GONE);
            recordFragment.setSlide(true);
            recordFragment.prepareMoveTo();
        } else if (v.getId() == AppIds.copy_to) {
            selectPanel.setVisibility(View.GONE);
            recordFragment.setSlide(true);
            recordFragment.prepareCopyTo();
        }
    }


    private DownloadListFragment downloadFragment;
    private RecordListFragment recordFragment;
    private CheckBox selectAllBox;
    private MyViewPager viewPager;
    private DownloadViewModel viewModel;

    private TextView leftTabText;
    private View leftTabIndicator;
    private TextView rightTabText;
    private View rightTabIndicator;
    private View editButton, bottomBar, selectPanel;
    /**
     * Public, so code outside this activity can reach the tip label.
     */
    public TextView tipText;
    /**
     * Set when onCreate hands off to ChromeActivity; while true, CallbackInstaller is not
     * initialised here or in onResume.
     */
    private boolean needsRedirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_max_download);
        getLifecycle().addObserver(new RateFileLife(this, getString(AppStrings.rate_file_title), null));
        viewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
        // The tab to open defaults to 1, the downloads list, when the intent carries no position.
        int position = getIntent().getIntExtra("position", 1);
        // Stays -1 unless the intent has curRecordId, and is passed to the records fragment.
        long curRecordId = -1;
        if (getIntent().hasExtra("curRecordId")) {
            curRecordId = getIntent().getLongExtra("curRecordId", -1);
        }
        // Downloads are loaded up front only when the screen opens on the downloads tab.
        if (position == 1) {
            viewModel.loadDownloads();
        }

        leftTabText = (TextView) findViewById(AppIds.tab_record_text);
        leftTabIndicator = findViewById(AppIds.tab_record_indicator);
        rightTabText = (TextView) findViewById(AppIds.tab_download_text);
        rightTabIndicator = findViewById(AppIds.tab_download_indicator);
        editButton = findViewById(AppIds.edit);
        bottomBar = findViewById(AppIds.bottom_bar);

        findViewById(AppIds.tab_record).setOnClickListener(this);
        findViewById(AppIds.tab_download).setOnClickListener(this);
        findViewById(AppIds.back).setOnClickListener(this);
        editButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        findViewById(AppIds.delete).setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(AppIds.select_all);
        selectAllBox.setOnClickListener(this);
        tipText = (TextView) findViewById(AppIds.tip);
        selectPanel = findViewById(AppIds.select_panel);
        selectPanel.setOnClickListener(this);
        findViewById(AppIds.bookmark).setOnClickListener(this);
        findViewById(AppIds.move_to).setOnClickListener(this);
        findViewById(AppIds.copy_to).setOnClickListener(this);
        viewPager = (MyViewPager) findViewById(AppIds.view_pager);
        ArrayList<String> tabTitleList = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Fragments are added in tab order, so pager index 0 is the records list and 1 the
        // downloads list, matching the checks throughout this class.
        fragmentList.add(recordFragment = RecordListFragment.newInstance(0, curRecordId));
        tabTitleList.add(getString(AppStrings.tab_records));
        fragmentList.add(downloadFragment = DownloadListFragment.newInstance(1));
        tabTitleList.add(getString(AppStrings.tab_downloads));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
        viewPager.setEnableScroll(true);
        // A limit of 2 keeps both pages alive, so neither fragment is destroyed when the other tab
        // is shown and the field references stay in use.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Swipe path: the pager has already moved, so selectTab is called with false and only
            // updates the tab styling and state.
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    viewModel.loadDownloads();
                }
                reloadCurrentFragment();
                NativeBannerFeature.INSTANCE.loadAd(MaxDownloadActivity.this);
                selectTab(position, false);
            }
        });

        // Applies the intent's starting tab and moves the pager to it.
        selectTab(position, true);
        handler.sendEmptyMessageDelayed(0, 300);
        // An optional serialized record in the intent is opened straight away through
        // DownloadActions.
        if (getIntent().hasExtra("record")) {
            DownloadInfo downloadInfo = (DownloadInfo) getIntent().getSerializableExtra("record");
            if (downloadInfo != null) {
                DownloadActions.openFile(this, downloadInfo);
            }
        }
        // With no DownloadHook.instance the screen hands off to ChromeActivity and finishes.
        // needsRedirect then stops CallbackInstaller from being set up here and in onResume.
        if (DownloadHook.instance == null) {
            needsRedirect = true;
            openChrome();
        }
        if (!needsRedirect) {
            CallbackInstaller.getInstance().init(this);
        }
    }

    /**
     * Any position other than 0 is treated as the downloads tab. The edit button is shown only
     * when the selected fragment is not empty.
     */
    private void selectTab(int position, boolean scrollViewPager) {
        TextView firstTab = leftTabText;
        Resources res = getResources();
        if (position == 0) {
            firstTab.setTextColor(res.getColor(AppColors.selectedText));
            leftTabText.setTextAppearance(MaxDownloadActivity.this, AppStyles.tab_text_selected);
            leftTabIndicator.setVisibility(View.VISIBLE);
            rightTabText.setTextColor(getResources().getColor(AppColors.normalText));
            rightTabText.setTextAppearance(MaxDownloadActivity.this, AppStyles.tab_text_normal);
            rightTabIndicator.setVisibility(View.INVISIBLE);
            editButton.setVisibility(recordFragment.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            firstTab.setTextColor(res.getColor(AppColors.normalText));
            leftTabText.setTextAppearance(MaxDownloadActivity.this, AppStyles.tab_text_normal);
            leftTabIndicator.setVisibility(View.INVISIBLE);
            rightTabText.setTextColor(getResources().getColor(AppColors.selectedText));
            rightTabText.setTextAppearance(MaxDownloadActivity.this, AppStyles.tab_text_selected);
            rightTabIndicator.setVisibility(View.VISIBLE);
            editButton.setVisibility(downloadFragment.isEmpty() ? View.GONE : View.VISIBLE);
            // The unseen finished-download counter is cleared and saved only when it is non-zero,
            // which avoids a write when nothing changed.
            if (UserSettings.getInstance(this).getDownloadFinishedNotSeen() != 0) {
                UserSettings.getInstance(this).setDownloadFinishedNotSeen(0);
                UserSettings.getInstance(this).saveSettings(this);
            }
            viewModel.loadDownloads();
        }
        if (scrollViewPager) {
            viewPager.setCurrentItem(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Only type 2 events refresh the banner, and only while the activity is not paused.
        if (event.type == 2 && !isPaused) {
            reloadCurrentFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchTabEvent hitBottomEvent) {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != hitBottomEvent.position) {
                viewPager.setCurrentItem(hitBottomEvent.position);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same layered path as the back button, and returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen while the downloads tab is shown counts its finished downloads as
        // seen.
        if (viewPager.getCurrentItem() == 1) {
            UserSettings.getInstance(this).setDownloadFinishedNotSeen(0);
            UserSettings.getInstance(this).saveSettings(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is cleared again on return, since downloads may have finished while the
        // screen was away.
        if (viewPager.getCurrentItem() == 1) {
            UserSettings.getInstance(this).setDownloadFinishedNotSeen(0);
            UserSettings.getInstance(this).saveSettings(this);
        }
        // The banner and native ad are refreshed on every resume, and CallbackInstaller is
        // initialised again unless the screen is redirecting.
        reloadCurrentFragment();
        NativeBannerFeature.INSTANCE.loadAd(MaxDownloadActivity.this);
        if (!needsRedirect) {
            CallbackInstaller.getInstance().init(this);
        }
    }

    /**
     * Only the fragment on the current page is asked to show its banner; nothing happens before
     * the pager exists.
     */
    private void reloadCurrentFragment() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                if (recordFragment != null) {
                    recordFragment.showBanner();
                }
            } else {
                if (downloadFragment != null) {
                    downloadFragment.showBanner();
                }
            }
        }
    }

    /**
     * 从这个页面开启browser一次。
     */
    private void openChrome() {
        // Same hand-off as the end of handleBack; finishing right after startActivity leaves
        // ChromeActivity on top.
        Intent intent = new Intent(this, ChromeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        AppUtils.removeActivityTransition(this);
    }
}
