package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Raw resources of the browser: the ad blocker's host lists.
 */
public final class RawResources {
    public static final int adHostsRaw = R.raw.ad_hosts;
    public static final int tobeDeletedHostsRaw = R.raw.tobe_deleted_hosts;

    private RawResources() {
    }
}
