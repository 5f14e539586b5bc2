/*
 * Hosts a playlist selection fragment in a single-page ViewPager. onCreate reads a playlist parcel
 * and a media id from the launching intent. It looks up the media list for that id through
 * PlaylistStore and passes both to VideoPlaylistSelectFragment before the pager is built.
 */
package org.videolan.vlc.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoPlayListManager;
import org.videolan.vlc.fragments.playlist.VideoPlaylistSelectFragment;

import unnamed.BaseActivity;
import unnamed.PlaylistStore;
import unnamed.TabFragmentPagerAdapter;
import unnamed.StringLookup;

public class VideoPlayListSelectAddActivity extends BaseActivity {
    private VideoPlaylistSelectFragment fragment;
    public VideoPlayListManager.PlayListBean playList;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEdgeToEdge();
        eteResetPaddingTop(findViewById(R.id.rl_root), 0);
        // Null when the launching intent carries no such extra. The null is passed on to the
        // fragment unchanged.
        playList = (VideoPlayListManager.PlayListBean) getIntent().getParcelableExtra(StringLookup.decode("", ""));
        // -1 is the fallback when the intent has no media id, and that value still goes to
        // PlaylistStore.getMediaList.
        long mediaId = getIntent().getLongExtra(StringLookup.decode("", ""), -1L);
        ArrayList mediaIds = PlaylistStore.getMediaList(mediaId);
        fragment = VideoPlaylistSelectFragment.newInstance(playList, mediaIds);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the only page because getCount returns 1.
                if (position == 0) {
                    return fragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_video_play_list_select_add;
    }

}
