/*
 * Lets the user pick music items and adds them to a playlist, then returns the outcome to the
 * calling screen. onCreate collects the ids of items the caller already chose, sets up the action
 * bar with a count title, and hosts one PlaylistSelectFragment in a single-page ViewPager.
 * getSelectedIds, getSelectedItems and updateTitle are public so other code can read and change
 * the selection. submitSelection turns the selected set into the list that PlayListManager adds.
 * The search bar is built on first use, and each edit filters the fragment.
 */
package org.videolan.vlc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.PlayListManager;

import unnamed.Analytics;
import unnamed.DialogHelper;
import unnamed.TabFragmentPagerAdapter;
import unnamed.PlaylistSelectFragment;
import unnamed.StringDecoder;

public class MusicPlayListSelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private ViewPager viewPager;

    private PlaylistSelectFragment searchFragment;

    private View searchContainer;

    private EditText searchInput;

    /**
     * Insertion order is kept, so the list sent to the playlist follows the order of selection.
     * Items equal by MediaDataItem's equals and hashCode are held only once.
     */
    private LinkedHashSet<MediaDataItem> selectedItems = new LinkedHashSet<>();

    /**
     * Holds the field i of each item the caller passed in. It stays null when the intent has no
     * such list, so readers of getSelectedIds must handle null.
     */
    private Set<String> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parcelable list may be absent, and then the null check below skips building
        // selectedIds.
        ArrayList<MediaDataItem> choosedItems = getIntent().getParcelableArrayListExtra(StringDecoder.decode("", ""));
        if (choosedItems != null) {
            selectedIds = new HashSet<>();
            for (MediaDataItem item : choosedItems) {
                selectedIds.add(item.i);
            }
        }
        // The action bar comes from the toolbar that BaseActivity installs. Its title starts with
        // a count of 0 and is refreshed through updateTitle.
        final ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.re, 0));
        searchFragment = new PlaylistSelectFragment();
        viewPager = findViewById(R.id.x5);
        // The adapter has exactly one page. getItem returns null for any other position, but a
        // count of 1 means only position 0 is requested.
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return searchFragment;
                }
                return null;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_done) {
            submitSelection();
        } else if (item.getItemId() == android.R.id.home) {
            // searchInput is null until showSearch has run once, so hiding the keyboard is skipped
            // if search was never opened.
            if (searchInput != null) {
                DialogHelper.setKeyboardVisible(searchInput, false);
            }
            finish();
        } else if (item.getItemId() == R.id.a20) {
            showSearch();
        }
        // Returns true for every item, including ids not matched above, so each menu event is
        // treated as handled here.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logScreen(StringDecoder.decode("", ""));
    }

    private void submitSelection() {
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // The target playlist is an existing one from the intent. Otherwise a new one is created
        // and registered from a name extra. If neither extra is present, playListBean stays null
        // when passed on.
        PlayListManager.PlayListBean playListBean = getIntent().getParcelableExtra(StringDecoder.decode("", ""));
        if (playListBean == null) {
            String name = getIntent().getStringExtra(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(name)) {
                playListBean = new PlayListManager.PlayListBean();
                playListBean.setName(name);
                PlayListManager.getInstance().addPlayList(playListBean);
            }
        }
        // The selection is copied into a new list in insertion order before it is handed to
        // PlayListManager.
        PlayListManager.AddPlayListResult addPlayListResult = PlayListManager.getInstance()
                .addToPlayList(playListBean, getSelectedItemList(), true);

        Intent intent = new Intent();
        intent.putExtra(
                StringDecoder.decode("", ""),
                addPlayListResult
        );
        // The result code 4097 carries the AddPlayListResult as an extra.
        setResult(4097, intent);

        finish();

        // This still runs after finish(), because finish only schedules closing and does not leave
        // the method.
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    public LinkedHashSet<MediaDataItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * A copy, so later changes to selectedItems do not alter a list already handed out.
     */
    private ArrayList<MediaDataItem> getSelectedItemList() {
        return new ArrayList<>(selectedItems);
    }

    public void updateTitle() {
        getSupportActionBar().setTitle(getString(R.string.re, selectedItems.size()));
    }

    /**
     * Returns true only when the bar was visible and is now closed, so onBackPressed can consume
     * the press. Clearing the text fires afterTextChanged with empty text, which resets the
     * fragment's filter.
     */
    private boolean hideSearch() {
        if (searchContainer != null && searchContainer.getVisibility() == View.VISIBLE) {
            searchInput.setText(null);
            searchContainer.setVisibility(View.GONE);
            getSupportActionBar().show();
            DialogHelper.setKeyboardVisible(searchInput, false);
            return true;
        }
        return false;
    }

    /**
     * Views are looked up and listeners attached only on the first call, guarded by the null
     * check. Repeated opens therefore never register the text watcher twice.
     */
    private void showSearch() {
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if (searchContainer == null) {
            searchContainer = findViewById(R.id.a22);
            searchContainer.findViewById(R.id.e5).setOnClickListener(this);
            searchContainer.findViewById(R.id.i5).setOnClickListener(this);
            searchInput = searchContainer.findViewById(R.id.a28);
            searchInput.addTextChangedListener(this);
            searchContainer.findViewById(R.id.select_done).setOnClickListener(this);
        }
        searchContainer.setVisibility(View.VISIBLE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        searchInput.requestFocus();
        DialogHelper.setKeyboardVisible(searchInput, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //NO-OP
    }

    /**
     * Each edit passes the whole current text to the fragment's filter, not just the changed part.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (searchFragment != null) {
            searchFragment.filterItems(s.toString());
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.ak;
    }

    /**
     * Does not call super, so a listener set through BaseActivity's setOnBackPressListener is
     * never consulted here.
     */
    @Override
    public void onBackPressed() {
        // Hide search input on back pressed.
        if (hideSearch()) return;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive after finish(), for example a second tap on done once
        // submitSelection has run, so the selection is not submitted twice.
        if (isFinishing()) return;
        if (v.getId() == R.id.e5) {
            hideSearch();
        } else if (v.getId() == R.id.i5) {
            searchInput.setText(null);
        } else if (v.getId() == R.id.select_done) {
            submitSelection();
        }
    }
}
