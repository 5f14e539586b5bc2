package org.videolan.vlc.fragments;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.ContentUtils;

import unnamed.AppInitializer;
import unnamed.ListNotifier;
import unnamed.MediaGroup;
import unnamed.MediaListFragment3;
import unnamed.SystemUiHelper;

/**
 * The other shell's parent fragment of the video pages (all videos, MV, shorts, folders, playlists). Written from
 * its callers, with only the members they call: the statics work on the child page (toolbar during selection,
 * the page menu), the getters return the video groups the parent loaded (in-tree twin: unnamed.VideoTabsFragment,
 * whose setupActionBar/resetActionBar/prepareMenu/onOptionsItemSelected/getMediaList these follow).
 */
public class MainPageFragment extends BaseFragment {

    /** The loaded video groups; set by ListReadyCallback. */
    List<MediaGroup> mediaGroups;
    private boolean loading;
    private boolean emptyViewVisible;

    public List<MediaGroup> getVideoGroups() {
        return mediaGroups;
    }

    public boolean isLoading() {
        return loading;
    }

    /** A page changed what it shows: the parent's menu follows. */
    public void refreshPage() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /** The playlist page shows (true) or hides its empty view. */
    public void setEmptyViewVisible(boolean visible) {
        emptyViewVisible = visible;
    }

    /** The playlist page's empty view is shown inside the parent page, so it is laid out compact. */
    public boolean isCompactLayout() {
        return emptyViewVisible;
    }

    /** Hands the loaded groups to the pages (twin: VideoTabsFragment.notifyChildFragments). */
    void refreshMediaGroups() {
        if (!isAlive()) {
            return;
        }
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof VideoAllFileListFragment) {
                ((VideoAllFileListFragment) page).setCurrentFolder(mediaGroups);
            } else if (page instanceof VideoMVFragment) {
                ((VideoMVFragment) page).selectMediaGroup(mediaGroups);
            } else if (page instanceof VideoShortsFragment) {
                ((VideoShortsFragment) page).onVideosLoaded(mediaGroups);
            } else if (page instanceof VideoFolderListFragment) {
                ((VideoFolderListFragment) page).setFolders(mediaGroups);
            }
        }
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof VideoAllFileListFragment) {
                ((VideoAllFileListFragment) page).setRefreshingState(loading);
            } else if (page instanceof VideoMVFragment) {
                ((VideoMVFragment) page).setRefreshingState(loading);
            } else if (page instanceof VideoShortsFragment) {
                ((VideoShortsFragment) page).setRefreshingState(loading);
            } else if (page instanceof VideoFolderListFragment) {
                ((VideoFolderListFragment) page).setRefreshingState(loading);
            }
        }
    }

    /** Reloads the groups the app scanned last and hands them to the pages. */
    private void reloadGroups() {
        setLoading(true);
        ContentUtils.loadGroups(ListNotifier.getList(), new ListReadyCallback(this));
    }

    private boolean handleMenuItem(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        if (item.getItemId() == R.id.refresh) {
            reloadGroups();
            return true;
        }
        if (item.getItemId() == R.id.search) {
            if (mediaGroups != null && !mediaGroups.isEmpty()) {
                MediaListFragment3 f = new MediaListFragment3();
                f.setMediaGroup(mediaGroups.get(0));
                f.setGroups(mediaGroups);
                BaseActivity.showFragment(getActivity().getSupportFragmentManager(), f, true);
            }
            SystemUiHelper.applyLayout(getActivity(), true, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The page entered selection mode: home shows the close icon (twin: VideoTabsFragment.setupActionBar). */
    public static void enterSelectionTitle(Fragment page) {
        ActionBar actionBar = getPageActionBar(page);
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.cm);
    }

    /** The page left selection mode: the main toolbar comes back (twin: VideoTabsFragment.resetActionBar). */
    public static void exitSelectionTitle(Fragment page) {
        ActionBar actionBar = getPageActionBar(page);
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setSubtitle(null);
        actionBar.setTitle(null);
        ((BaseActivity) page.getActivity()).getToolbar().setLogo(AppInitializer.isConsentGiven() ? R.drawable.amg : R.drawable.amf);
    }

    /** The activity's action bar when the page sits in a MainPageFragment, else null. */
    private static ActionBar getPageActionBar(Fragment page) {
        if (!(page.getParentFragment() instanceof MainPageFragment) || page.getActivity() == null) {
            return null;
        }
        return ((AppCompatActivity) page.getActivity()).getSupportActionBar();
    }

    public static boolean handleOptionsItem(Fragment page, MenuItem item) {
        Fragment parent = page.getParentFragment();
        return parent instanceof MainPageFragment && ((MainPageFragment) parent).handleMenuItem(item);
    }

    /** The search item shows once the parent has video groups (twin: VideoTabsFragment.prepareMenu). */
    public static void prepareOptionsMenu(Fragment page, Menu menu) {
        Fragment parent = page.getParentFragment();
        if (!(parent instanceof MainPageFragment)) {
            return;
        }
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            List<MediaGroup> groups = ((MainPageFragment) parent).mediaGroups;
            searchItem.setVisible(groups != null && !groups.isEmpty());
        }
    }
}
