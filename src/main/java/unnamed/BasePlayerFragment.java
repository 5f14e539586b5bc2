/*
 * Player fragment base that takes the player page from a VideoPlayerActivity host in onCreate and
 * holds an optional source tag. getPreferredIndex, which returns -1, and the empty clearState are
 * defaults that subclasses may override. onConfigurationChanged only defers to the superclass.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

public abstract class BasePlayerFragment extends BaseFragment {

    /**
     * Set only when the host is VideoPlayerActivity and cleared in onDestroy, so it can be null and must
     * be checked before use.
     */
    protected VideoPlayerPage playbackController;

    private String sourceTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof VideoPlayerActivity) {
            this.playbackController = ((VideoPlayerActivity) getActivity()).getPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playbackController = null;
    }

    public String getSourceTag() {
        return sourceTag;
    }


    public int getPreferredIndex() {
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void clearState() {

    }

    public void setSourceTag(final String sourceTag) {
        this.sourceTag = sourceTag;
    }


}
