package maxplayer.mediaplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.ApplicationState;
import unnamed.PlaybackManager;
import unnamed.PlayerReplayCache;
import unnamed.PlaylistEntry;

/**
 * Small video files the host's MediaPlayer knows (10 s each), and the player opened on a folder queue; the songs of
 * the music tests and the start of the video list tests.
 */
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

    /**
     * The app's statics the main screen's lists need (app state, ads config, WorkManager running its work at once),
     * with fresh list settings (clearListSettings); returns this test's application.
     */
    static Application listsApp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        AdConfigManager.initialize(app, new AdConfig());
        initWorkManager(app);
        clearListSettings();
        return app;
    }

    /**
     * The lists keep their settings (ints and booleans under the same hidden key "") in the default preferences, the
     * hidden and excluded folders in the preferences file of the hidden name "", both in ApplicationState's context:
     * cleared before and after each list test, so no value of another type or folder is left for later test classes.
     */
    static void clearListSettings() {
        clearPrefs();
        ApplicationState.getAppContext().getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** A video file of the given size in dir, as the video lists get it (path, title, size, date). */
    static MediaInfo listedVideo(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        MediaInfo media = new MediaInfo();
        media.C(file.getAbsolutePath());
        media.B(name);
        media.p = file.length();
        media.y(file.lastModified());
        return media;
    }

    /**
     * No playback and fresh settings for a music test. Statics outlive a test class: a player left by an earlier test
     * saves its path and pid under the hidden key "" when released, in the prefs of the first test's context (kept by
     * ApplicationState), where the int repeat mode and boolean settings are read under the same key. So the player is
     * stopped first, then the prefs are cleared. Returns this test's application.
     */
    static Application noPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationState.init(app);
        PlaybackManager.getInstance().stop(app, true);
        clearPrefs();
        return app;
    }

    /** A song file in dir the host's MediaPlayer knows (5 s), as the music lists hand it to PlaybackManager. */
    static MediaDataItem song(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{'I', 'D', '3', 3});
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaDataItem item = new MediaDataItem();
        item.i = f.getAbsolutePath();
        item.k = name;
        item.q = true;
        return item;
    }

    /** The list measured and laid out on a 1080 x 1920 screen, so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void clearPrefs() {
        if (ApplicationState.getAppContext() != null) {
            PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext()).edit().clear().commit();
        }
    }

    /** AndroidViewModelFactory keeps the first Application of the test JVM; a screen's view model must get this one. */
    static void freshViewModelFactory() throws ReflectiveOperationException {
        Field first = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        first.setAccessible(true);
        first.set(null, null);
    }

    /** WorkManager's instance outlives a test in Robolectric's sandbox: it is set up once. */
    static void initWorkManager(Context app) {
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notInitializedYet) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
