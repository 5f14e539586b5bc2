/*
 * Records newly scanned video and audio files and posts a notification that opens the matching
 * player. onReceive checks the broadcast action and a preference flag, then passes the URI path to
 * addScannedFile. addScannedFile filters the file and appends it once to the shared new-video or
 * new-audio list in MediaPlaylists. Each append triggers notifyVideoAdded or notifyAudioAdded,
 * which build the notification from the whole list and can cache a snapshot of it in PlaylistCache
 * under a fresh id. For video, a thumbnail is then loaded on the shared background executor, and
 * the notification is reposted with it as the large icon.
 */
package maxplayer.mediaplayer.videoplayer.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.MediaDataItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MusicPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import unnamed.MediaFiles;
import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.MediaPlaylists;
import unnamed.PlaylistCache;
import unnamed.SharedPrefs;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.MediaListUtils;
import unnamed.StringLookup;
import unnamed.ApplicationState;
public class MediaScanReceiver extends BroadcastReceiver {
    /**
     * 视频新增通知渠道ID
     */
    private static final String videoChannelId = StringLookup.decode("", "");
    /**
     * 音频新增通知渠道ID
     */
    private static final String audioChannelId = StringLookup.decode("", "");

    /**
     * This single background thread is shared by every notifyVideoAdded call, so thumbnail updates
     * for successive notifications run one after another rather than in parallel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, StringLookup.decode("", "")));
    /**
     * Requested bounds for notification thumbnails; only the API 29+ path in loadThumbnail uses
     * them, while the legacy path always asks for MINI_KIND.
     */
    private static final Size thumbnailSize = new Size(256, 256);

    /**
     * notifyVideoAdded uses this for both the first post and the thumbnail repost, so both carry
     * identical title, text, tap intent and auto-cancel. The large icon is set only when a bitmap
     * is given, which lets the first post go out without waiting for one.
     */
    private static NotificationCompat.Builder createNotificationBuilder(Context ctx, String contentTitle, String contentText, PendingIntent pendingIntent, Bitmap largeIcon) {
        int brandColor = Color.parseColor(StringLookup.decode("", ""));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, videoChannelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setColor(brandColor)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
        return builder;
    }

    /**
     * Runs on the caller's thread and returns silently on every rejected case. A file is rejected
     * when scanning is paused, when the permission checked below is missing, or when the path is
     * neither video nor audio.
     */
    public static void addScannedFile(String filePath) {
        if (ApplicationState.getInstance().isScanPaused())
            return;

        // Without this permission grant nothing is recorded and no notification is posted.
        if (ContextCompat.checkSelfPermission(ApplicationState.getAppContext(), StringLookup.decode("", "")) != PackageManager.PERMISSION_GRANTED)
            return;


        boolean isVideo = MediaFiles.isVideoFile(filePath);
        boolean isAudio = MediaListUtils.isAudioFile(filePath);


        if (!isVideo && !isAudio)
            return;

        String displayName = AppUtils2.getDisplayName(filePath);
        // Skips files whose display name begins with a fixed prefix; a null or empty name passes
        // this check.
        if (!TextUtils.isEmpty(displayName) && displayName.startsWith(StringLookup.decode("", "")))
            return;

        // The existence check runs only while the matching media permission is held; without that
        // permission, the path is accepted without being checked on disk.
        if (isVideo) {
            if (PermissionChecker.hasVideoPermission(ApplicationState.getAppContext()) && !new File(filePath).exists()) {
                return;
            }
        } else {  //是audio
            if (PermissionChecker.hasAudioPermission(ApplicationState.getAppContext()) && !new File(filePath).exists()) {
                return;
            }
        }

        // Later code matches duplicates on i and shows k as the notification text, so both must be
        // set here.
        MediaDataItem info = new MediaDataItem();
        info.i = filePath;
        info.q = isAudio;
        info.k = displayName;

        if (isVideo) {
            // 明确指定泛型类型以避免类型推断问题
            java.util.List<MediaDataItem> videoItems = MediaPlaylists.getNewVideos();
            // Searches a copy of the list for an item with the same path. A match means the file
            // was already reported, so neither the list nor any notification changes, and a
            // repeated broadcast for one file yields a single notification.
            ArrayList<MediaDataItem> videoList = new ArrayList<>(videoItems);
            int index = 0;
            int found = 0;
            for (int size = videoList.size(); index < size; size = size) {
                if (TextUtils.equals(videoList.get(index).i, filePath)) {
                    found = 1;
                    break;
                }
                index++;
            }
            if (found == 0) {
                // The item is appended to the live list, not the copy, so notifyVideoAdded reads
                // it as the last element.
                MediaPlaylists.getNewVideos().add(info);
                // 发送通知
                notifyVideoAdded();
                return;
            }
            return;
        }
        // 明确指定泛型类型以避免类型推断问题
        java.util.List<MediaDataItem> audioItems = MediaPlaylists.getNewAudios();
        // Same duplicate search as for video, against the new-audio list.
        ArrayList<MediaDataItem> audioList = new ArrayList<>(audioItems);
        int index = 0;
        int found = 0;
        for (int size = audioList.size(); index < size; size = size) {
            if (TextUtils.equals(audioList.get(index).i, filePath)) {
                found = 1;
                break;
            }
            index++;
        }
        if (found == 0) {
            // Appending to the live list makes this item the latest one seen by notifyAudioAdded.
            MediaPlaylists.getNewAudios().add(info);
            // 发送通知
            notifyAudioAdded();
            return;
        }
        return;
    }

    /**
     * Channels exist only from API 26, so below that nothing is created. The channel name equals
     * its id, and calling this before every notify re-registers the same id rather than adding a
     * new channel.
     */
    private static void createNotificationChannel(NotificationManager notificationManager, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * Finds the MediaStore row for the path, then asks the platform for that row's thumbnail. It
     * returns null for an empty path, a missing row, a denied query or any thrown error, so
     * callers only need to check for null.
     */
    private static Bitmap loadThumbnail(String videoPath, final Size size, final CancellationSignal cancellationSignal) {
        if (TextUtils.isEmpty(videoPath)) return null;
        Context ctx = ApplicationState.getAppContext();
        if (Build.VERSION.SDK_INT >= 29) {
            Cursor cursor = null;
            long videoId = -1;
            try {
                File videoFile = new File(videoPath);
                String fileName = videoFile.getName();
                String absolutePath = videoFile.getAbsolutePath();
                String relativePath = null;
                try {
                    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Only files under the external storage root have a relative path
                    if (absolutePath.startsWith(storageRoot)) {
                        // Takes the part between the storage root and the last slash. For example,
                        // root /storage/emulated/0 and path /storage/emulated/0/Movies/a.mp4 give
                        // "Movies/". A fixed suffix is then appended unless the string already
                        // ends with it.
                        String rootPath = absolutePath.substring(storageRoot.length() + 1, absolutePath.lastIndexOf('/') + 1);
                        relativePath = rootPath.endsWith(StringLookup.decode("", "")) ? rootPath : rootPath + StringLookup.decode("", "");
                    }
                } catch (Throwable ignored) {
                }
                // Files outside the storage root get no relative path, so no query runs and the
                // method returns null.
                if (relativePath != null) {
                    String selection = StringLookup.decode("", "");
                    String[] selectionArgs = new String[]{relativePath, fileName};
                    try {
                        cursor = ctx.getContentResolver().query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{StringLookup.decode("", "")},
                                selection,
                                selectionArgs,
                                null
                        );
                        if (cursor != null && cursor.moveToFirst()) {
                            int idx = cursor.getColumnIndex(StringLookup.decode("", ""));
                            if (idx >= 0) videoId = cursor.getLong(idx);
                        }
                    } catch (SecurityException ignored) {
                        if (cursor != null) cursor.close();
                        return null;
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
                // -1 is the sentinel for "no matching row or no id column", which leads to the
                // null return.
                if (videoId != -1) {
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    try {
                        // Passing the signal lets loadThumbnailWithTimeout abort this load once
                        // its deadline passes.
                        return ctx.getContentResolver().loadThumbnail(videoUri, size, cancellationSignal);
                    } catch (IOException ignored) {
                    } catch (SecurityException ignored) {
                    }
                }
                return null;
            } catch (Throwable t) {
                return null;
            }
        } else {
            Cursor cursor = null;
            long videoId = -1;
            try {
                // Below API 29 the row is matched by a single argument, the full path, rather than
                // by folder and file name.
                String selection = StringLookup.decode("", "");
                String[] selectionArgs = new String[]{videoPath};
                cursor = ctx.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{StringLookup.decode("", "")},
                        selection,
                        selectionArgs,
                        null
                );
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(StringLookup.decode("", ""));
                    if (idx >= 0) videoId = cursor.getLong(idx);
                }
            } catch (SecurityException ignored) {
                if (cursor != null) cursor.close();
                return null;
            } catch (Throwable t) {
                return null;
            } finally {
                if (cursor != null) cursor.close();
            }
            if (videoId != -1) {
                try {
                    // The legacy thumbnail call ignores the requested size and returns the
                    // MINI_KIND bitmap for the row.
                    @SuppressWarnings("deprecation")
                    Bitmap legacy = MediaStore.Video.Thumbnails.getThumbnail(
                            ctx.getContentResolver(),
                            videoId,
                            MediaStore.Video.Thumbnails.MINI_KIND,
                            null
                    );
                    return legacy;
                } catch (SecurityException ignored) {
                    return null;
                } catch (Throwable t) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Runs loadThumbnail on a fresh single-thread executor and waits at most timeoutMs for it.
     * notifyVideoAdded passes 1200 ms, so a slow provider costs at most about that before null is
     * returned. Because each call owns and shuts down its executor, a stuck load does not hold the
     * caller's thread beyond the wait.
     */
    private static Bitmap loadThumbnailWithTimeout(String videoPath, final Size size, long timeoutMs) {
        ApplicationState.getAppContext();
        final CancellationSignal bgSignal = (Build.VERSION.SDK_INT >= 29) ? new CancellationSignal() : null;
        ExecutorService bgExec = Executors.newSingleThreadExecutor(r -> new Thread(r, StringLookup.decode("", "")));
        Future<Bitmap> future = null;
        try {
            future = bgExec.submit(() -> loadThumbnail(videoPath, size, bgSignal));
            try {
                return future.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (TimeoutException te) {
                // The signal is cancelled first so the provider load itself can stop; cancel(true)
                // then interrupts the worker thread.
                if (bgSignal != null) bgSignal.cancel();
                future.cancel(true);
                return null;
            }
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                // Shutting down in finally releases the worker thread on every exit path,
                // including a successful result.
                bgExec.shutdownNow();

            } catch (Throwable ignored) {
            }
            if (future != null) future.cancel(true);
        }
    }

    /**
     * Builds one notification for all newly added audio files. Its fixed id 2102 and request code
     * 220, used with FLAG_UPDATE_CURRENT, make each new file update the same notification and
     * pending intent instead of stacking new ones.
     */
    private static void notifyAudioAdded() {
        Logger.log(StringLookup.decode("", ""));
        java.util.List<MediaDataItem> audios = MediaPlaylists.getNewAudios();
        if (audios == null || audios.isEmpty()) {
            return;
        }

        MediaDataItem latest = audios.get(audios.size() - 1);
        if (latest != null) {
            Context ctx = ApplicationState.getAppContext();
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(StringLookup.decode("", ""));
            createNotificationChannel(notificationManager, audioChannelId);
            long playlistId = 0;
            int playlistFirstIndex = 0;
            if (audios.size() > 0) {
                ArrayList<MediaDataItem> list = new ArrayList<>(audios.size());
                list.addAll(audios);
                // A fresh nanoTime id ties this intent to the snapshot just stored, so a later
                // notification's snapshot gets a different id.
                playlistId = System.nanoTime();
                PlaylistCache.store(list, StringLookup.decode("", ""), -1, playlistId);
                // Finds the position of the latest item's path. With the duplicate check in
                // addScannedFile this is normally the last index, for example 2 in a three-item
                // list.
                for (int i2 = 0; i2 < audios.size(); i2++) {
                    if (TextUtils.equals(audios.get(i2).i, latest.i)) {
                        playlistFirstIndex = i2;
                        break;
                    }
                }
            }
            Intent intent = new Intent(ctx, MusicPlayerActivity.class);
            intent.putExtra(StringLookup.decode("", ""), playlistFirstIndex);
            intent.putExtra(StringLookup.decode("", ""), true);
            if (playlistId != 0) intent.putExtra(StringLookup.decode("", ""), playlistId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int playRequestCode = 220;
            PendingIntent playIntent = PendingIntent.getActivity(ctx, playRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            int brandColor = Color.parseColor(StringLookup.decode("", ""));
            String contentTitle = ctx.getString(R.string.new_audio_add);
            int newAudioCount = audios.size();
            // The title switches to the counted form once more than one file is pending; for
            // example, three files pass "3" into new_audios_add.
            if (newAudioCount > 1) {
                contentTitle = ctx.getString(R.string.new_audios_add, String.valueOf(newAudioCount));
            }
            int notifiId = 2100 + 2;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, audioChannelId)
                    .setContentTitle(contentTitle)
                    .setContentText(latest.k)
                    .setSmallIcon(R.drawable.ic_notification_logo)
                    .setColor(brandColor)
                    .setAutoCancel(true)
                    .setContentIntent(playIntent);
            Notification notification = builder.build();
            notificationManager.notify(notifiId, notification);
            Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
        }
    }

    /**
     * Builds one notification for all newly added videos. A playlist snapshot is cached only when
     * the list holds more than one video. With a single video, the intent carries just the path
     * and display name, and the playlist id extra is left out because the id stays 0.
     */
    private static void notifyVideoAdded() {
        java.util.List<MediaDataItem> videos = MediaPlaylists.getNewVideos();
        if (videos == null || videos.isEmpty()) {
            return;
        }
        MediaDataItem latest = videos.get(videos.size() - 1);
        if (latest == null) {
            return;
        }

        Context ctx = ApplicationState.getAppContext();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(StringLookup.decode("", ""));
        createNotificationChannel(notificationManager, videoChannelId);


        ArrayList<MediaDataItem> playlist = null;
        long playlistId = 0;
        if (videos.size() > 1) {
            playlist = new ArrayList<>(videos.size());
            playlist.addAll(videos);
            playlistId = System.nanoTime();
            PlaylistCache.store(playlist, StringLookup.decode("", ""), -1, playlistId);
        }

        Intent intent = new Intent(ctx, VideoPlayerActivity.class);
        intent.putExtra(StringLookup.decode("", ""), latest.i);
        intent.putExtra(StringLookup.decode("", ""), latest.k);
        intent.putExtra(StringLookup.decode("", ""), true);
        if (playlistId != 0) intent.putExtra(StringLookup.decode("", ""), playlistId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int playRequestCode = 210;
        // Request code 210 differs from the audio notification's 220, so the two pending intents
        // never overwrite each other's extras.
        PendingIntent playIntent = PendingIntent.getActivity(ctx, playRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String contentTitle = ctx.getString(R.string.new_video_add);
        int newVideoCount = videos.size();
        if (newVideoCount > 1) {
            contentTitle = ctx.getString(R.string.new_videos_add, String.valueOf(newVideoCount));
        }
        String contentText = latest.k;
        // The fixed id 2001 means each new video replaces the earlier video notification rather
        // than adding another.
        int notifyId = 2000 + 1;
        Notification notification = null;
        Bitmap largeIcon = null;
        // The notification is posted at once without a large icon, so the user sees it without
        // waiting on thumbnail loading.
        notification = createNotificationBuilder(ctx, contentTitle, contentText, playIntent, largeIcon).build();
        notificationManager.notify(notifyId, notification);
        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));

        // Copied into final locals so the background lambda can capture them.
        final int finalNotificationId = notifyId;
        final String finalTitle = contentTitle;
        final String finalText = contentText;
        final PendingIntent finalIntent = playIntent;
        final String path = latest.i;
        // Runs on the shared executor so thumbnail work never blocks the broadcast thread.
        executor.execute(() -> {
            final CancellationSignal signal = (Build.VERSION.SDK_INT >= 29) ? new CancellationSignal() : null;
            try {
                Future<?> f = executor.submit(() -> loadThumbnail(path, thumbnailSize, signal));
                if (f != null) f.cancel(true);
            } catch (Throwable ignored) {
            }
            // Waits up to 1200 ms for a thumbnail. On success the notification is reposted under
            // the same id, replacing the plain one in place; on null the plain notification stays
            // as posted.
            Bitmap largeBmp = loadThumbnailWithTimeout(path, thumbnailSize, 1200);
            if (largeBmp != null) {
                Notification updated = createNotificationBuilder(ctx, finalTitle, finalText, finalIntent, largeBmp).build();
                notificationManager.notify(finalNotificationId, updated);
            }
        });
    }

    /**
     * Handles only broadcasts whose action equals a fixed string and that carry a data URI with a
     * scheme. A stored boolean preference set to true disables handling entirely. The URI's path
     * is passed on, and addScannedFile then runs on this receiver's thread.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Logger.log(StringLookup.decode("", "") + (intent != null ? intent.getAction() : StringLookup.decode("", "")));
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && TextUtils.equals(action, StringLookup.decode("", ""))) {
                String key = StringLookup.decode("", "");
                if (SharedPrefs.getBoolean2(key, false)) return;

                Uri uri = intent.getData();
                if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
                    return;
                }
                String filePath = uri.getPath();
                if (!TextUtils.isEmpty(filePath)) {

                    addScannedFile(filePath);

                }


            }
        }
    }
}
