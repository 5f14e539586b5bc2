/*
 * Builds and posts the playback notification for PlaybackService as a foreground notification.
 * showPlaying and showPaused set the media session state and then call show with a fixed playing
 * flag, while update lets show ask the player. show creates the channel once per process and the
 * broadcast PendingIntents once per instance. It reads the title, path and duration from
 * PlaybackManager and takes artwork from loadArtwork, which starts an asynchronous Glide load.
 * When that bitmap arrives, onBitmapLoaded runs show again if the load still matches the current
 * path. reset cancels the notification and forgets the artwork target so the next show starts a
 * new load.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.google.android.exoplayer2.MediaDataItem;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MusicPlayerActivity;
import maxplayer.mediaplayer.videoplayer.receiver.IabBroadcastReceiver;
import maxplayer.mediaplayer.videoplayer.service.PlaybackService;

public class PlaybackNotifier implements ArtworkTarget.Listener {

    /**
     * Used both as the channel id and as its user-visible name in createChannel, and as the
     * builder's channel in show.
     */
    private static final String channelId = StringDecoder.decode("", "");

    /**
     * Static, so once set, later notifiers in the same process skip channel setup.
     */
    private static boolean channelCreated = false;

    /**
     * Five broadcast intents to IabBroadcastReceiver, one per control, each with its own action;
     * the dismiss intent also carries a boolean extra set to true. show creates one instance per
     * notifier and reuses it.
     */
    private static class NotificationActions {
        private final PendingIntent playIntent;
        private final PendingIntent pauseIntent;
        private final PendingIntent nextIntent;
        private final PendingIntent stopIntent;
        private final PendingIntent dismissIntent;

        private NotificationActions(Context context) {
            this.playIntent = PendingIntent.getBroadcast(context, newRequestCode(),
                    new Intent(context, IabBroadcastReceiver.class).setAction(StringDecoder.decode("", "")),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            this.pauseIntent = PendingIntent.getBroadcast(context, newRequestCode(),
                    new Intent(context, IabBroadcastReceiver.class).setAction(StringDecoder.decode("", "")),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            this.nextIntent = PendingIntent.getBroadcast(context, newRequestCode(),
                    new Intent(context, IabBroadcastReceiver.class).setAction(StringDecoder.decode("", "")),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            this.stopIntent = PendingIntent.getBroadcast(context, newRequestCode(),
                    new Intent(context, IabBroadcastReceiver.class).setAction(StringDecoder.decode("", "")),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            this.dismissIntent = PendingIntent.getBroadcast(context, newRequestCode(),
                    new Intent(context, IabBroadcastReceiver.class).setAction(StringDecoder.decode("", ""))
                            .putExtra(StringDecoder.decode("", ""), true),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
    }

    /**
     * Math.random() * 1000 truncated to int gives a value from 0 to 999, used as the PendingIntent
     * request code.
     */
    private static int newRequestCode() {
        return (int) (Math.random() * 1000);
    }

    private static String getItemArtist(MediaDataItem item) {
        return null;
    }

    /**
     * The flag is also set on releases before O, which need no channel. When the
     * NotificationManager lookup returns null, the method returns before setting the flag, so the
     * next call tries again.
     */
    private static void createChannel(Context context) {
        if (channelCreated) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecoder.decode("", ""));
            if (notificationManager == null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.bq));
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        channelCreated = true;
    }

    private Bitmap artwork;
    private ArtworkTarget target;
    private NotificationActions actions;

    private String currentTitle;

    /**
     * Decodes the fallback bitmap on first use and again whenever the cached one has been
     * recycled.
     */
    private Bitmap defaultArtwork(Context context) {
        if (this.artwork == null || this.artwork.isRecycled()) {
            this.artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.equalizer);
        }
        return artwork;
    }

    /**
     * A new Glide load starts only when there is no target yet or the URL differs from the
     * target's URL. Otherwise the existing target's bitmap is reused, or the default if it has
     * none. The pixel size from 64dp is replaced by 128 when it exceeds 192, so 256 becomes 128
     * while 192 stays 192.
     */
    private Bitmap loadArtwork(Context context, String istreamUrl, long duration) {
        if (this.target == null || !this.target.url.equals(istreamUrl)) {
            int bitmapSize = DisplayUtils.dpToPx(context, 64);
            if (bitmapSize > 192) {
                bitmapSize = 128;
            }
            this.target = new ArtworkTarget(context, istreamUrl, bitmapSize, bitmapSize, this);
            final RequestBuilder<Bitmap> imageRequest;
            // The image source is chosen in this order. The current item's q flag selects a URL
            // resolved from its u field. Otherwise a URL starting with the decoded prefix is
            // parsed as a Uri with a ThumbnailKey flagged true, and any other URL is loaded as a
            // string. The two ThumbnailKey signatures include duration, so the same URL with a
            // different duration is cached separately.
            if (PlaybackManager.getInstance().getCurrentItem() != null && PlaybackManager.getInstance().getCurrentItem().q) {
                imageRequest = Glide.with(context).asBitmap().load(ArtUrlResolver.resolve(PlaybackManager.getInstance().getCurrentItem().u)).centerCrop().override(bitmapSize, bitmapSize);
            } else if (istreamUrl.startsWith(StringDecoder.decode("", ""))) {
                Uri videoUrl = Uri.parse(istreamUrl);
                imageRequest = Glide.with(context).asBitmap().load(videoUrl).centerCrop().override(bitmapSize, bitmapSize).signature(new ThumbnailKey(true, videoUrl, context, duration));
            } else {
                imageRequest = Glide.with(context).asBitmap().load(istreamUrl).centerCrop().override(bitmapSize, bitmapSize).signature(new ThumbnailKey(istreamUrl, context, duration));
            }
            // The load may finish after this call. Until the target holds a usable bitmap the
            // default artwork is returned, and onBitmapLoaded re-posts the notification once the
            // real bitmap arrives.
            imageRequest.into(this.target);
            if (this.target.bitmap == null || this.target.bitmap.isRecycled()) {
                return defaultArtwork(context);
            }
        } else if (this.target.bitmap == null || this.target.bitmap.isRecycled()) {
            return defaultArtwork(context);
        }
        return this.target.bitmap;
    }

    /**
     * Cancels the same id that show passes to startForeground. Any Exception, including one from a
     * null manager, is printed rather than thrown.
     */
    public static void cancelNotification(Context context) {
        try {
            final NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecoder.decode("", ""));
            notificationManager.cancel(238);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * updatePlayPause true keeps the notification going without a player or a current path, using
     * an empty path in that case. A null playing value means the player's own isPlaying state
     * decides.
     */
    private void show(PlaybackService service, boolean updatePlayPause, Boolean playing) {
        createChannel(service);
        if (this.actions == null) {
            this.actions = new NotificationActions(service);
        }
        final PlaybackPlayer PlaybackPlayer = PlaybackManager.getInstance().getPlayer();
        if (!updatePlayPause && PlaybackPlayer == null) {
            return;
        }
        String streamUrl = PlaybackManager.getInstance().getCurrentPath();
        if (streamUrl == null) {
            if (!updatePlayPause) {
                return;
            } else {
                streamUrl = "";
            }
        }
        // When playing is null and there is no player, isPlaying is false. A non-null value wins
        // over the player's state.
        boolean isPlaying = false;
        if (playing == null) {
            isPlaying = PlaybackPlayer != null && PlaybackPlayer.isPlaying();
        } else {
            isPlaying = playing;
        }
        final String title = PlaybackManager.getInstance().getTitle();
        final String artist = getItemArtist(PlaybackManager.getInstance().getCurrentItem());
        final long duration = PlaybackPlayer == null ? 0 : PlaybackPlayer.getDuration();
        final int requestCode;
        final Intent intent;
        // The tap target is the music activity for items with the q flag and PlaybackManager's
        // video intent otherwise. Each post draws a fresh request code.
        if (PlaybackManager.getInstance().getCurrentItem() != null && PlaybackManager.getInstance().getCurrentItem().q) {
            requestCode = newRequestCode();
            intent = new Intent(service, MusicPlayerActivity.class);
        } else {
            requestCode = newRequestCode();
            intent = PlaybackManager.getInstance().createVideoIntent(service, true);
        }
        final PendingIntent contentIntent = PendingIntent.getActivity(service,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        final Bitmap artwork = loadArtwork(service, streamUrl, duration);
        // currentTitle holds the stream path, not the display title, because onBitmapLoaded
        // compares it with the target's URL.
        this.currentTitle = streamUrl;
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(service, channelId);
        // The notification is ongoing while playing and auto-cancels when paused, and swiping it
        // away sends the stop intent. Actions are added as dismiss (0), play or pause (1), next
        // (2) and stop (3). The compact view shows indices 0 to 2, so stop appears only in the
        // expanded view.
        builder.setSmallIcon(R.drawable.ng).setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(title).setContentText(artist)
                .setLargeIcon(artwork).setTicker(artist != null ? title + StringDecoder.decode("", "") + artist : title)
                .setAutoCancel(!isPlaying)
                .setOngoing(isPlaying)
                .setCategory(StringDecoder.decode("", ""))
                .setDeleteIntent(this.actions.stopIntent)
                .setColor(service.getResources().getColor(R.color.c0))
                .addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.quantum_gm_ic_clear_vd_theme_24, service.getString(R.string.v2),
                        this.actions.dismissIntent))
                .addAction(new androidx.core.app.NotificationCompat.Action(isPlaying ? R.drawable.quantum_gm_ic_pause_vd_theme_24 :
                        R.drawable.quantum_gm_ic_play_arrow_vd_theme_24, service.getString(isPlaying ? R.string.ui : R.string.u1),
                        isPlaying ? this.actions.pauseIntent : this.actions.playIntent))
                .addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.quantum_gm_ic_skip_next_vd_theme_24, service.getString(R.string.rs),
                        this.actions.nextIntent))
                .addAction(new androidx.core.app.NotificationCompat.Action(R.drawable.quantum_gm_ic_fiber_pin_vd_theme_24, service.getString(R.string.a0p),
                        this.actions.stopIntent)).setContentIntent(contentIntent);
        final androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(this.actions.stopIntent);
        // The session token is attached only when both the manager and its token exist; otherwise
        // the MediaStyle has no session.
        final MediaSessionManager mediaSessionManager = MediaSessionManager.get(service);
        if (mediaSessionManager != null) {
            final MediaSessionCompat.Token sessionToken = mediaSessionManager.getSessionToken();
            if (sessionToken != null) {
                mediaStyle.setMediaSession(sessionToken);
            }
        }

        builder.setStyle(mediaStyle);
        final Notification notification = builder.build();
        // The id passed here must match cancelNotification. If startForeground throws a
        // RuntimeException, the error is printed and PlaybackManager is asked to schedule a stop
        // of the service.
        try {
            service.startForeground(238, notification);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            PlaybackManager.getInstance().scheduleStop(service);
        }
    }

    /**
     * Re-posts the notification only when this is still the current target, a path is recorded and
     * matches the target's URL, and the context is a PlaybackService. The call passes
     * updatePlayPause false, so show returns early without a player or path.
     */
    @Override
    public void onBitmapLoaded(ArtworkTarget target) {
        if (target == this.target && this.currentTitle != null && target.url.equals(this.currentTitle) && target.context instanceof PlaybackService) {
            this.show((PlaybackService)target.context, false, null);
        }
    }

    /**
     * Clearing target forces loadArtwork to start a new load on the next show. Clearing
     * currentTitle makes onBitmapLoaded ignore late results from the old load.
     */
    public void reset(Context context) {
        cancelNotification(context);
        this.currentTitle = null;
        this.target = null;
    }

    /**
     * Sets the session to paused before posting, and forces the paused button and non-ongoing
     * state whatever the player reports.
     */
    public void showPaused(PlaybackService SCP_PlaybackService) {
        final MediaSessionManager mediaSessionManager = MediaSessionManager.get(SCP_PlaybackService);
        if (mediaSessionManager != null) {
            mediaSessionManager.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }
        show(SCP_PlaybackService, true, false);
    }

    /**
     * Sets the session to playing before posting, and forces the pause button and ongoing state.
     */
    public void showPlaying(PlaybackService SCP_PlaybackService) {
        final MediaSessionManager mediaSessionManager = MediaSessionManager.get(SCP_PlaybackService);
        if (mediaSessionManager != null) {
            mediaSessionManager.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
        }
        show(SCP_PlaybackService, true, true);
    }

    /**
     * The playing state is left null, so show reads it from the player.
     */
    public void update(PlaybackService SCP_PlaybackService, boolean updatePlaybackState) {
        show(SCP_PlaybackService, updatePlaybackState, null);
    }

	
}
