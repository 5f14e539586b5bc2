/*
 * Shows two ViewPager pages for one MediaGroup: a file list at position 0 and a child-folder list
 * at position 1, both built in onCreate from the same group and returned by the adapter. A
 * TabLayout linked to the pager gets custom tab views whose text is large, bold and white when
 * selected and smaller with a looked-up color and font when not. The first visit to the folder tab
 * logs an analytics event once per fragment instance, and on resume MainActivity is asked to show
 * its drawer icon.
 */
package org.videolan.vlc.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.Analytics;
import unnamed.MediaGroup;
import unnamed.StringLookup;
import unnamed.TabFragmentPagerAdapter;

public class VideoFileAndFolderListFragment extends BaseFragment {
    private static final String TITLE_KEY = StringLookup.lookup("", "");
    private static final String SORT_KEY = StringLookup.lookup("", "");
    public static List instances = new ArrayList<>();
    /**
     * Makes the folder-tab analytics event fire at most once per fragment instance.
     */
    private boolean folderTabVisited = false;
    private VideoChildFolderListFragment folderFragment;

    private VideoFileListFragment fileFragment;
    private ViewPager pager;
    private MediaGroup folder;



    /**
     * A null group leaves folder null, and that null is passed to both child factories in
     * onCreate.
     */
    public static VideoFileAndFolderListFragment newInstance(MediaGroup group) {
        VideoFileAndFolderListFragment fragment = new VideoFileAndFolderListFragment();
        if (group != null)
            fragment.folder = group.clone();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (instances == null)
            instances = new ArrayList<>();
        // Both pages are created here before any view exists, so the adapter's getItem always
        // returns these same two instances.
        fileFragment = VideoFileListFragment.newInstance(folder, true, false);
        folderFragment = VideoChildFolderListFragment.newInstance(folder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_and_folder, container, false);
        pager = rootView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new TabFragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return fileFragment;
                else
                    return folderFragment;

            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.a3c : R.string.folder);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1 && !folderTabVisited) {
                    folderTabVisited = true;
                    Analytics.logEventWithValue(StringLookup.lookup("", ""), "");
                }
            }
        });

        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
        // Custom views are set for both tabs; tab 0 starts in the selected style because the pager
        // opens at position 0, and the loop stops if a tab is missing.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) break;
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.fo, null);
            tab.setCustomView(customView);
            TextView textView = customView.findViewById(R.id.a66);
            textView.setText(getString(i == 0 ? R.string.a3c : R.string.folder));
            if (i == 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setTextColor(0xFFFFFFFF);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
                textView.setTypeface(Typeface.create(StringLookup.lookup("", ""), Typeface.NORMAL));
            }
            textView.invalidate();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are left alone, so only the views set in the loop
                // above are restyled.
                if (tab == null || tab.getCustomView() == null) return;
                TextView textView = tab.getCustomView().findViewById(R.id.a66);
                if (textView != null) {
                    textView.setTextColor(0xFFFFFFFF);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) return;
                TextView textView = tab.getCustomView().findViewById(R.id.a66);
                if (textView != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
                    textView.setTypeface(Typeface.create(StringLookup.lookup("", ""), Typeface.NORMAL));
                    textView.invalidate();
                }
            }
        });
        // Position 0 matches the selected styling given to tab 0 above.
        pager.setCurrentItem(0);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instances = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }





    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only MainActivity is asked to show the drawer icon; other hosts are left unchanged.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).showDrawerIcon();
    }

}
