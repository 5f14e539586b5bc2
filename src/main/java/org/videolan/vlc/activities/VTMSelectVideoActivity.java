/*
 * Shows one VTMSelectVideoFragment inside a single-page ViewPager, reusing the layout of the
 * playlist select-add screen. The fragment is created once in onCreate, and the adapter hands back
 * that same instance for page zero.
 */
package org.videolan.vlc.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.fragments.vtm.VTMSelectVideoFragment;

import unnamed.BaseActivity;
import androidx.fragment.app.FragmentPagerAdapter;

public class VTMSelectVideoActivity extends BaseActivity {
    private VTMSelectVideoFragment fragment;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEdgeToEdge();
        eteResetPaddingTop(findViewById(R.id.rl_root), 0);
        fragment = VTMSelectVideoFragment.newInstance();

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the only page because getCount returns 1, so the pager never asks
                // for the null branch.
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
