/*
 * Base fragment for player screens. In onCreate it takes a player handle from the host activity. A
 * VideoPlayerActivity host supplies videoPlayer, and a ShortsVideoPlayerActivity host supplies
 * shortsPlayer through ShortsPlayerController.from. Subclasses read these protected fields and may
 * override getPlaybackMode and onPlayerSetup.
 */
package org.videolan.vlc.player.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import maxplayer.mediaplayer.videoplayer.activity.ShortsVideoPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.videolan.vlc.fragments.BaseFragment;

import unnamed.ShortsPlayerController;
import unnamed.VideoPlayerPage;

public abstract class BasePlayerFragment extends BaseFragment {

    private String playerTitle;

    protected VideoPlayerPage videoPlayer;

    protected ShortsPlayerController shortsPlayer;

    public String getPlayerTitle(){
        return playerTitle;
    }

    public void setPlayerTitle(String title){
        this.playerTitle = title;
    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int getPlaybackMode() {
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two type checks run independently; a host matching neither leaves both fields null.
        if (getActivity() instanceof VideoPlayerActivity) {
            videoPlayer = ((VideoPlayerActivity) getActivity()).getPlayer();
        }
        if (getActivity() instanceof ShortsVideoPlayerActivity) {
            shortsPlayer = ShortsPlayerController.from((ShortsVideoPlayerActivity) getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only videoPlayer is cleared; shortsPlayer keeps its reference after onDestroy.
        videoPlayer = null;
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onPlayerSetup() {
    }
}
