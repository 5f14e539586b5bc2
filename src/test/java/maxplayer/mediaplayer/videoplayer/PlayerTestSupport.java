package maxplayer.mediaplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ApplicationState;
import unnamed.PlayerReplayCache;
import unnamed.PlaylistEntry;

/** Small video files the host's MediaPlayer knows (10 s each), and the player opened on a folder queue. */
final class PlayerTestSupport {
    static final int DURATION = 10000;

    private PlayerTestSupport() {
    }

    static File video(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return f;
    }

    static MediaDataItem item(File f) {
        MediaDataItem item = new MediaDataItem();
        item.i = f.getAbsolutePath();
        item.k = f.getName();
        return item;
    }

    /**
     * Opens the player the way it re-opens a kept player state (the replay cache): the folder queue,
     * the video's index in it and the position to resume from. The video starts playing in onCreate;
     * onResume stops at the media session's hidden tag (MediaSessionManager.register, see README), so
     * the player is taken up to onStart and shown, not resumed.
     */
    static ActivityController<VideoPlayerActivity> open(ArrayList<MediaDataItem> queue, int index, int resumeAt) {
        return open(entry(queue, index, resumeAt));
    }

    static PlaylistEntry entry(ArrayList<MediaDataItem> queue, int index, int resumeAt) {
        MediaDataItem current = queue.get(index);
        return new PlaylistEntry(current.k, current.i, resumeAt, index, queue, "folder",
                false, false, (byte) 0, false, 1.0f, -1, false, null, null, false, false);
    }

    static ActivityController<VideoPlayerActivity> open(PlaylistEntry entry) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        PlayerReplayCache.getInstance().store(entry);
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.EXTRA_FROM_REPLAY_CACHE, true);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent)
                .create().start().postCreate(null).visible();
        idle(0);
        return controller;
    }

    /**
     * The app's preferences live in ApplicationState's context, the first test's application, which outlives each
     * test in the JVM; their keys are hidden (all ""), so a value of another type left there by an earlier test makes
     * the player's getString("") throw. Cleared before and after each player test.
     */
    static ExternalResource freshPrefs() {
        return new ExternalResource() {
            @Override
            protected void before() {
                clearPrefs();
            }

            @Override
            protected void after() {
                clearPrefs();
            }
        };
    }

    private static void clearPrefs() {
        if (ApplicationState.getAppContext() != null) {
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
