/*
 * Shows one group of videos inside a VideoTabsFragment parent, whose static helpers also set up
 * its menu and action bar and handle menu items outside selection mode. Items come from the parent
 * when the fragment is created, and only the first group is used. Pull-to-refresh posts a
 * MediaChangedEvent on the default EventBus rather than reloading here, and updateRefreshing turns
 * the spinner on or off. A click on one view cycles a three-state view mode stored in default
 * SharedPreferences, and a premium menu item shows a Lottie animation that opens VipActivity.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

public class VideoListFragment extends MediaListFragment7 implements View.OnClickListener {

    private LottieAnimationView animationView;

    /**
     * Returns true if the parent tabs fragment reports that it can refresh.
     */
    private boolean isRefreshEnabled() {
        // The parent must be a VideoTabsFragment when present; a parent of any other type makes
        // this cast throw ClassCastException.
        return getParentFragment() != null && ((VideoTabsFragment) getParentFragment()).canRefresh();
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new MediaChangedEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws IllegalStateException when there is no parent. This runs
        // before the view exists, so setItems only stores and sorts and skips the adapter
        // notification.
        setItems(((VideoTabsFragment) requireParentFragment()).getMediaList());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Selection mode inflates a different menu resource; onPrepareOptionsMenu then adjusts the
        // items.
        inflater.inflate(inSelectionMode ? R.menu.n : R.menu.l, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // swipeRefresh is used right after super.onCreateView, so the superclass must have created
        // it there.
        swipeRefresh.setEnabled(true);
        setupLayoutManager();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animationView != null) {
            // The animation is stopped and the reference dropped so it does not keep running or
            // stay referenced after the view is gone; the next menu preparation inflates a new
            // one.
            animationView.cancelAnimation();
            animationView.clearAnimation();
            animationView = null;
        }
    }

    @Override
    protected void enterSelection(String path) {
        super.enterSelection(path);
        VideoTabsFragment.setupActionBar(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.re, selectedIds.size()));
    }

    @Override
    protected void exitSelection() {
        super.exitSelection();
        VideoTabsFragment.resetActionBar(this);
    }

    @Override
    protected String getAnalyticsName() {
        return StringDecoder.decode("", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu events that arrive once the fragment is no longer alive are ignored and reported as
        // unhandled.
        if (!isAlive()) return false;
        if (!inSelectionMode) {
            // Outside selection mode the parent's static handler decides what the item does.
            return VideoTabsFragment.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen drops selection mode, except while a copy runs or pendingAction is 2;
        // in that case onResume restores the selection action bar if any ids are still selected.
        if (inSelectionMode && !copyInProgress && pendingAction != 2) {
            exitSelection();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        VideoTabsFragment.prepareMenu(this, menu);
        // Premium handling runs only when the parent is a VideoTabsFragment, while prepareMenu
        // above runs whatever the parent is.
        if (getParentFragment() instanceof VideoTabsFragment) {
            MenuItem premiumItem = menu.findItem(R.id.g7);
            if (premiumItem != null) {
                // When isConsentGiven is true the item is hidden; otherwise a new animation view
                // is inflated on each menu preparation and set as the item's action view.
                if (AppInitializer.isConsentGiven()) {
                    premiumItem.setVisible(false);
                } else {
                    premiumItem.setVisible(true);
                    View lottieView = getLayoutInflater().inflate(R.layout.gp, null);
                    animationView = lottieView.findViewById(R.id.ae8);
                    animationView.setAnimation(StringDecoder.decode("", ""));
                    animationView.playAnimation();
                    premiumItem.setActionView(lottieView);
                    lottieView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time because the click can arrive after the
                            // fragment is no longer alive.
                            if (!isAlive()) return;
                            Analytics.trackEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            Intent intent = new Intent(getContext(), VipActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isRefreshEnabled() && swipeRefresh != null) {
            // Posted so setRefreshing runs after the current layout pass; the runnable checks both
            // conditions again because the view may be destroyed before it runs.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefresh != null && isRefreshEnabled())
                        swipeRefresh.setRefreshing(true);
                }
            });
        }

        String screen = StringDecoder.decode("", "");
        String encodedValue = "";
        String encodedKey = "";
        // DeviceChecks.isEnabled picks which pair of encoded strings is decoded for the
        // screen-tracking value.
        if (DeviceChecks.isEnabled()) {
            encodedValue = "";
            encodedKey = "";
        }
        Analytics.trackScreen(screen, StringDecoder.decode(encodedValue, encodedKey));
        if (pendingAction == 2) {
            if (selectedIds != null && !selectedIds.isEmpty()) {
                VideoTabsFragment.setupActionBar(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAlive()) return;
        int id = v.getId();
        if (id == R.id.a5h) {
            Analytics.trackEvent(getAnalyticsName(), StringDecoder.decode("", ""));
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
            // Takes the stored mode plus one and wraps at three: stored 0 gives 1, 1 gives 2, and
            // 2 gives 3, which becomes 0; with nothing stored the default 0 gives 1.
            viewMode = sharedPreferences.getInt(StringDecoder.decode("", ""), 0) + 1;
            if (viewMode % 3 == 0) {
                viewMode = 0;
            }
            // viewModeLabels and viewModeIcons are indexed by the mode, so each needs at least
            // three entries.
            ToastUtils.showToastRes(viewModeLabels[viewMode]);
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().putInt(StringDecoder.decode("", ""), viewMode).apply();
            ((ImageView) v).setImageResource(viewModeIcons[viewMode]);
            // Rebuilt here so the list switches layout at once, without waiting for a reload.
            setupLayoutManager();
        } else if (id == R.id.a3n) {
            Analytics.trackEvent(getAnalyticsName(), StringDecoder.decode("", ""));
            showDisplayOptionsDialog();
        }
    }

    @Override
    public void onRefresh() {
        // This only posts the event, so the spinner stays on until updateRefreshing(false) is
        // called.
        postRefreshEvent();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<MediaGroup> folderList) {

        // A null or empty list keeps the current group unchanged.
        if (folderList == null || folderList.isEmpty())
            return;

        mediaGroup = folderList.get(0);
        applySortOptions();
        // Before the view is created or while there is no adapter, only the data is updated.
        if (!viewCreated || adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    public void updateRefreshing(boolean refreshing) {
        // setRefreshing is called only when the state differs, and nothing happens before
        // swipeRefresh exists.
        if (swipeRefresh != null && refreshing != swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(refreshing);
    }

}
