/*
 * A compact player bar that mirrors PlaybackManager's current player: a title, a second text line,
 * a cover image, a play/pause button and a second button. updateDisplay is the single refresh
 * path. onResume calls it, and so does playbackListener on position, play and pause events; the
 * listener is added in onResume and removed in onPause and onDestroyView. wasVideo and
 * sizeAdjusted carry the previous refresh's kind and sizing state, and the cover's R.id.a6d tag
 * carries the last loaded path, so layout sizes and image loads are redone only when those change.
 * onClick routes clicks on the root and the buttons to stop, toggle, next, a dialog or a full
 * player screen.
 */
package org.videolan.vlc.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.MediaDataItem;

import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MusicPlayerActivity;

import org.videolan.vlc.utils.widget.RoundImageView;

import unnamed.MediaLibrary;
import unnamed.ArtUrlResolver;
import unnamed.BaseFragment;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.NameHolder;
import unnamed.PlaybackManager;
import unnamed.PlaybackPlayer;
import unnamed.PlaylistSortDialog;
import unnamed.StringDecoder;
import unnamed.ThumbnailKey;
import unnamed.ToastUtils;

public class AudioPlayerFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = StringDecoder.decode("", "");

    /**
     * Its tag under R.id.a6d holds the path of the last loaded image; onResume clears it to force
     * a reload.
     */
    private RoundImageView coverImage;

    private TextView titleView;
    private TextView artistView;

    private ImageView playPauseButton;

    /**
     * Acts as a next button or a dialog opener depending on the tag that updatePlayState sets on
     * it.
     */
    private ImageView sleepTimerButton;
    /**
     * The last dialog opened from sleepTimerButton; null until first shown, refreshed on play and
     * dismissed on configuration changes.
     */
    private PlaylistSortDialog sleepTimer;

    private View coverContainer;

    /**
     * wantsProgress returns true so position ticks arrive. Ticks pass the position with a null
     * play state, while play and pause pass -1 with a fixed state, so updateDisplay reads whatever
     * is missing from the player; onPlaybackStopped does nothing.
     */
    private PlaybackManager.PlaybackListener playbackListener = new PlaybackManager.PlaybackListener() {
        @Override
        public void onPositionChanged(long position) {
            updateDisplay(position, null);
        }

        @Override
        public boolean wantsProgress() {
            return true;
        }

        @Override
        public void onPlay() {
            if (sleepTimer != null) {
                sleepTimer.refresh();
            }
            updateDisplay(-1, true);
        }

        @Override
        public void onPlaybackPaused() {
            updateDisplay(-1, false);
        }

        @Override
        public void onPlaybackStopped() {
        }
    };

    /**
     * The isVideo value of the previous refresh; a change clears sizeAdjusted so the cover is
     * resized for the new kind.
     */
    private boolean wasVideo = false;

    /**
     * True once the cover's layout size has been set for the current kind.
     */
    private boolean sizeAdjusted = false;

    private void updatePlayState(boolean isPlaying, boolean isVideo) {
        if (isPlaying) {
            playPauseButton.setImageResource(isVideo ? R.drawable.y3 : R.drawable.mini_pause);
        } else {
            playPauseButton.setImageResource(isVideo ? R.drawable.y4 : R.drawable.mini_play);
        }

        // A tag of 1 makes the button open the timer dialog instead of skipping
        if (!isVideo) {
            // onClick only checks for an Integer tag, so clearing it to null is what brings back
            // the playNext behaviour.
            sleepTimerButton.setImageResource(R.drawable.mini_next);
            sleepTimerButton.setTag(null);
        } else {
            sleepTimerButton.setImageResource(R.drawable.na);
            sleepTimerButton.setTag(1);
        }
    }

    /**
     * Refreshes the whole bar; a position of zero or less means read it from the player, and a
     * null play means read player.isPlaying(). For example, onResume passes (-1, null), so both
     * come from the player. It does nothing when the fragment is not alive or no player exists.
     */
    private void updateDisplay(long position, Boolean play) {
        if (!isAlive() || !PlaybackManager.getInstance().hasPlayer()) {
            return;
        }

        PlaybackPlayer player = PlaybackManager.getInstance().getPlayer();

        String title = PlaybackManager.getInstance().getTitle();
        String path = PlaybackManager.getInstance().getCurrentPath();
        MediaDataItem item = PlaybackManager.getInstance().getCurrentItem();

        boolean isVideo;

        // With no current item isVideo is false, so the text line falls back to the formatted
        // times.
        if (null != item) {
            isVideo = item.q;
        } else {
            isVideo = false;
        }

        if (wasVideo != isVideo) {
            sizeAdjusted = false;
        }

        wasVideo = isVideo;

        long duration = player.getDuration();

        // Zero is replaced too, so a tick reporting 0 shows the player's current position instead.
        if (position <= 0) {
            position = player.getCurrentPosition();
        }

        titleView.setText(title);

        if (!isVideo) {
            // The format string receives the position first and the duration second, both
            // formatted by AppUtils2.formatTime.
            artistView.setText(String.format(Locale.ENGLISH,
                    StringDecoder.decode("", ""),
                    AppUtils2.formatTime(position),
                    AppUtils2.formatTime(duration)));
        } else {
            if (item != null) {
                artistView.setText(item.r);
            } else {
                artistView.setText(String.format(Locale.ENGLISH,
                        StringDecoder.decode("", ""),
                        AppUtils2.formatTime(position),
                        AppUtils2.formatTime(duration)));
            }
        }

        // Image and sizing work runs only when the path differs from the cached tag;
        // TextUtils.equals treats two nulls as equal. On a normal tick for the same track only the
        // text and icons change.
        if (!TextUtils.equals(path, (CharSequence) coverImage.getTag(R.id.a6d))) {
            // The tag is stored before loading starts, so later ticks during the load don't
            // restart it.
            coverImage.setTag(R.id.a6d, path);
            ViewGroup.LayoutParams imageLayoutParams = coverImage.getLayoutParams();
            ViewGroup.LayoutParams containerLayoutParams = coverContainer.getLayoutParams();

            // A null path, or one matching neither decoded prefix, gets only the R.drawable.ll
            // placeholder and a 64x36 dp size, set once until sizeAdjusted is cleared.
            if (path == null || !(path.startsWith(StringDecoder.decode("", ""))
                    || path.startsWith(StringDecoder.decode("", "")))) {
                if (imageLayoutParams != null && !sizeAdjusted) {
                    sizeAdjusted = true;
                    imageLayoutParams.width = DisplayUtils.dpToPx(getContext(), 64);
                    imageLayoutParams.height = DisplayUtils.dpToPx(getContext(), 36);
                }
                Glide.with(this)
                        .load("")
                        .placeholder(R.drawable.ll)
                        .into(coverImage);
            } else {
                if (!isVideo) {
                    // In this branch both buttons are dimmed to 0.6 alpha, and the other branch
                    // restores them to 1.0.
                    playPauseButton.setAlpha(0.6f);
                    sleepTimerButton.setAlpha(0.6f);

                    // A square cover is also resized. Example: after the other branch left it at
                    // 44x44, width equals height, so it becomes 64x36 dp with an 8 dp container.
                    if (imageLayoutParams != null && (!sizeAdjusted
                            || imageLayoutParams.width == imageLayoutParams.height)) {
                        sizeAdjusted = true;
                        imageLayoutParams.width = DisplayUtils.dpToPx(getContext(), 64);
                        imageLayoutParams.height = DisplayUtils.dpToPx(getContext(), 36);

                        if (containerLayoutParams != null) {
                            containerLayoutParams.height = DisplayUtils.dpToPx(getContext(), 8);
                        }
                    }

                    RequestBuilder<Bitmap> builder;

                    // A path with the first decoded prefix is loaded as a string and any other
                    // path is parsed as a Uri. Either way the Glide signature is a ThumbnailKey
                    // built from the source, the activity and the duration, which makes it part of
                    // the cache key.
                    if (path.startsWith(StringDecoder.decode("",""))) {
                        builder = Glide.with(this)
                                .asBitmap()
                                .load(path)
                                .centerCrop()
                                .signature(new ThumbnailKey(path,
                                        getActivity(), duration));
                    } else {
                        Uri uri = Uri.parse(path);

                        builder = Glide.with(this)
                                .asBitmap()
                                .load(uri)
                                .centerCrop()
                                .signature(new ThumbnailKey(true,
                                        uri, getActivity(), duration));
                    }

                    builder.placeholder(R.drawable.ll)
                            .into(coverImage);
                } else {
                    playPauseButton.setAlpha(1.0f);
                    sleepTimerButton.setAlpha(1.0f);

                    // The mirror of the check above: any non-square cover is reset to 44x44 dp
                    // with a 10 dp container.
                    if (imageLayoutParams != null && (!sizeAdjusted
                            || imageLayoutParams.width != imageLayoutParams.height)) {
                        sizeAdjusted = true;
                        imageLayoutParams.width = DisplayUtils.dpToPx(getContext(), 44);
                        imageLayoutParams.height = DisplayUtils.dpToPx(getContext(), 44);

                        if (containerLayoutParams != null) {
                            containerLayoutParams.height = DisplayUtils.dpToPx(getContext(), 10);
                        }
                    }

                    // item is non-null here because isVideo is true only when a current item
                    // exists.
                    String artUrl = ArtUrlResolver.resolve(item.u);
                    // The placeholder is cover_long_audio when item.j is at least
                    // MediaLibrary.MIN_DURATION and cover_song otherwise, and dontAnimate shows
                    // the result without a transition.
                    Glide
                            .with(this)
                            .load(artUrl)
                            .placeholder(item.j >= MediaLibrary.MIN_DURATION
                                    ? R.drawable.cover_long_audio : R.drawable.cover_song)
                            .dontAnimate()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object s,
                                                           Target<Drawable> target,
                                                           boolean b) {
                                    // Returning true marks the failure as handled, so Glide
                                    // doesn't call the target's failure handling and the
                                    // placeholder stays.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable animatedDrawable,
                                                               Object s,
                                                               Target<Drawable> target,
                                                               DataSource b,
                                                               boolean b1) {
                                    // Returning false lets Glide set the loaded drawable on
                                    // coverImage as usual.
                                    return false;
                                }
                            })
                            .into(coverImage);
                }
            }
        }

        // An explicit play value from a listener callback takes precedence over querying the
        // player.
        updatePlayState(play == null ? player.isPlaying() : play, isVideo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fx, container, false);

        coverImage = (RoundImageView) v.findViewById(R.id.nn);

        titleView = (TextView) v.findViewById(R.id.w9);
        artistView = (TextView) v.findViewById(R.id.a7o);

        coverContainer = v.findViewById(R.id.adi);

        sleepTimerButton = (ImageView) v.findViewById(R.id.wh);
        sleepTimerButton.setOnClickListener(this);

        playPauseButton = (ImageView) v.findViewById(R.id.xr);
        playPauseButton.setOnClickListener(this);

        // The root view and R.id.i2 share this listener, so a click on the bar outside the buttons
        // reaches onClick's default branch.
        v.setOnClickListener(this);
        v.findViewById(R.id.i2).setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playbackListener != null) {
            // Removed here as well as in onPause; the listener is re-added only in onResume.
            PlaybackManager.getInstance().removeListener(playbackListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the tag makes the next updateDisplay reload the cover even when the path is
        // unchanged. The bar is refreshed before the listener is added, so it is filled in without
        // waiting for the first event.
        coverImage.setTag(null);
        updateDisplay(-1, null);
        PlaybackManager.getInstance().addListener(playbackListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlaybackManager.getInstance().removeListener(playbackListener);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive after the fragment is no longer alive are ignored.
        if (!isAlive()) {
            return;
        }

        switch (view.getId()) {
            case R.id.i2:
                // Progress is saved before stopping, and then a local broadcast with a decoded
                // action is sent through the application context.
                PlaybackManager.getInstance().saveProgressNow();
                PlaybackManager.getInstance().stop(getContext(), true);

                LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                        .sendBroadcast(new Intent(StringDecoder.decode("", "")));

                break;
            case R.id.xr:
                PlaybackManager.getInstance().togglePlayPause();
                break;
            case R.id.wh:
                // An Integer tag opens a new PlaylistSortDialog and keeps it in sleepTimer; a null
                // tag asks for the next item and shows R.string.s2 when playNext returns false.
                if (view.getTag() != null) {
                    if (view.getTag() instanceof Integer) {
                        sleepTimer = new PlaylistSortDialog(getActivity()).show();
                    }
                } else if (!PlaybackManager.getInstance().playNext()) {
                    ToastUtils.showToastRes(R.string.s2);
                }
                break;
            default:
                // Opens MusicPlayerActivity when the current item's q flag is set. Otherwise,
                // including when there is no item, it posts a NameHolder event and starts the
                // intent from createVideoIntent.
                Intent intent;
                MediaDataItem item = PlaybackManager.getInstance().getCurrentItem();

                if (item != null && item.q) {
                    intent = new Intent(getActivity(), MusicPlayerActivity.class);
                } else {
                    EventBus.getDefault().post(new NameHolder());

                    intent = PlaybackManager.getInstance()
                            .createVideoIntent(getActivity(), false);
                }

                startActivity(intent);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a dialog that is still showing is dismissed; sleepTimer keeps its reference.
        if (sleepTimer != null && sleepTimer.isShowing()) {
            sleepTimer.dismiss();
        }
    }
}
