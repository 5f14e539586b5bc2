/*
 * Full-screen controller for media playing on a remote cast session. onCreate reads styled
 * attributes into resource-id fields and binds the background art, loading indicator, seek bars,
 * time labels and five buttons to a MediaUiController. onResume registers the session listener,
 * closes the screen when no session is connected or connecting, sets idleFlag and refreshes the
 * device name and media status. onPause undoes the listener and stops any countdown timer.
 * updateMediaStatus shows or hides the ad overlay, and updateSkipAdState drives a 500 ms repeating
 * countdown until the skip button may be shown. Package-visible static methods give other classes
 * in the package access to private views and update methods.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.zzbz;
import com.google.android.gms.internal.cast.zzca;
import com.google.android.gms.internal.cast.zzcb;
import com.google.android.gms.internal.cast.zzcc;
import com.google.android.gms.internal.cast.zzkk;
import com.google.android.gms.internal.cast.zzl;

import java.util.Timer;

public abstract class ExpandedControllerActivity extends AppCompatActivity {

    /**
     * Set in onCreate from PlayerManager; it is the source of the current session for every
     * refresh.
     */
    private PlayerControl sessionManager;

    /**
     * Added in onResume and removed in onPause, so session events arrive only while the screen is
     * resumed.
     */
    private final SessionEventListener sessionListener = new CastSessionListener(this, null);

    /**
     * Installed on the MediaUiController in onCreate and detached in onDestroy before the
     * controller is disposed.
     */
    private final CastSession2.Callback remoteClientCallback = new RemoteClientCallback(this, null);
    private ImageView albumArtView;
    private ImageView backgroundImageView;
    private ImageView placeholderImageView;
    private View imagePlaceholder;
    private TextView titleView;
    private TextView subtitleView;
    private TextView deviceNameView;
    private TextView skipAdButton;
    private TextView skipCountdownView;
    /**
     * Four side slots filled in onCreate; the centre play/pause view is not stored here.
     */
    private ImageView[] buttonViews = new ImageView[4];
    private View controlsBar;
    private MediaUiController controls;
    private SeekBar seekBar;
    private CastSeekBar castSeekBar;
    private ImageLoader imageLoader;
    private String defaultImageUrl;
    /**
     * True when onResume finds no client or no media session. While it is true, updateSkipAdState
     * does nothing.
     */
    private boolean idleFlag;
    /**
     * Guards countdownTimer. It is true only between scheduling and cancelling the timer, and
     * every path that cancels the timer also clears it.
     */
    private boolean countdownRunning;
    private Timer countdownTimer;
    private int titleTextAppearance;
    private int subtitleTextAppearance;
    private int titleResId;
    /**
     * This and the following drawable ids come from the controller style in onCreate; each is 0
     * when the attribute is absent.
     */
    private int iconStyleResId;
    private int playResId;
    private int pauseResId;
    private int stopResId;
    private int skipNextResId;
    private int skipPreviousResId;
    private int forward30ResId;
    private int rewind30ResId;
    private int disconnectResId;
    private int closedCaptionsResId;
    /**
     * Four button type ids, one per side slot, taken either from a typed-array resource or set to
     * buttonEmpty.
     */
    private int[] buttonIds;
    private int buttonBackgroundResId;
    /**
     * A value of 0 leaves the loading indicator untinted.
     */
    private int progressColor;
    private int subtitleBackgroundColor;
    private int titleTextColor;
    private int subtitleTextColor;

    static ImageView getPlaceholderImageView(ExpandedControllerActivity activity) {
        return activity.placeholderImageView;
    }

    static TextView getTitleView(ExpandedControllerActivity activity) {
        return activity.titleView;
    }

    static TextView getSkipAdButton(ExpandedControllerActivity activity) {
        return activity.skipAdButton;
    }

    static TextView getDeviceNameView(ExpandedControllerActivity activity) {
        return activity.deviceNameView;
    }

    static CastSession2 fetchRemoteMediaClient(ExpandedControllerActivity activity) {
        return activity.getRemoteMediaClient();
    }

    /**
     * Always stores false, whatever flag is passed, so the next updateSkipAdState call can act.
     */
    static void clearIdleFlag(ExpandedControllerActivity activity, boolean flag) {
        activity.idleFlag = false;
    }

    static void forwardSkipAdUpdate(ExpandedControllerActivity activity, CastSession2 client) {
        activity.updateSkipAdState(client);
    }

    static void forwardDeviceNameUpdate(ExpandedControllerActivity activity) {
        activity.updateDeviceName();
    }

    static void forwardMetadataUpdate(ExpandedControllerActivity activity) {
        activity.updateMetadata();
    }

    static void forwardMediaStatusUpdate(ExpandedControllerActivity activity) {
        activity.updateMediaStatus();
    }

    static boolean isIdle(ExpandedControllerActivity activity) {
        return activity.idleFlag;
    }

    /**
     * Returns null when there is no session or it is not connected, so every caller checks for
     * null before use.
     */
    private final CastSession2 getRemoteMediaClient() {
        CastClient session = sessionManager.getCurrentSession();
        if (session != null && session.isConnected()) {
            return session.getRemoteClient();
        }
        return null;
    }

    /**
     * The placeholder is hidden (GONE) at once, before loading finishes; the loaded image is
     * handled by the listener set at the end of onCreate.
     */
    private final void loadImage(String url) {
        imageLoader.loadImage(Uri.parse(url));
        imagePlaceholder.setVisibility(8);
    }

    /**
     * Maps a button type id to a background, a styled icon, an accessibility label and a
     * controller binding. buttonEmpty makes the view INVISIBLE (4), so the slot keeps its layout
     * space. An unknown type leaves the view untouched. Forward and rewind step by 30000 ms, which
     * is 30 seconds. Play/pause starts with the play icon, and the three drawables are handed to
     * the controller.
     */
    private final void setupControlButton(View root, int viewId, int buttonType, MediaUiController controller) {
        ImageView button = ((ImageView) root.findViewById(viewId));
        if (buttonType == ViewIds.buttonEmpty) {
            button.setVisibility(4);
        } else if (buttonType == ViewIds.buttonPlayPause) {
            button.setBackgroundResource(buttonBackgroundResId);
            Drawable pauseDrawable = ImageUtils.getStyledDrawable(this, iconStyleResId, pauseResId);
            Drawable playDrawable = ImageUtils.getStyledDrawable(this, iconStyleResId, playResId);
            Drawable stopDrawable = ImageUtils.getStyledDrawable(this, iconStyleResId, stopResId);
            button.setImageDrawable(playDrawable);
            controller.bindPlayPauseToggle(button, playDrawable, pauseDrawable, stopDrawable, null, false);
        } else if (buttonType == ViewIds.buttonSkipNext) {
            button.setBackgroundResource(buttonBackgroundResId);
            button.setImageDrawable(ImageUtils.getStyledDrawable(this, iconStyleResId, skipNextResId));
            button.setContentDescription(getResources().getString(StringIds.skipNext));
            controller.bindSkipNext(button, 0);
        } else if (buttonType == ViewIds.buttonSkipPrevious) {
            button.setBackgroundResource(buttonBackgroundResId);
            button.setImageDrawable(ImageUtils.getStyledDrawable(this, iconStyleResId, skipPreviousResId));
            button.setContentDescription(getResources().getString(StringIds.skipPrevious));
            controller.bindSkipPrevious(button, 0);
        } else if (buttonType == ViewIds.buttonForward30) {
            button.setBackgroundResource(buttonBackgroundResId);
            button.setImageDrawable(ImageUtils.getStyledDrawable(this, iconStyleResId, forward30ResId));
            button.setContentDescription(getResources().getString(StringIds.forward30));
            controller.bindForward(button, 30000L);
        } else if (buttonType == ViewIds.buttonRewind30) {
            button.setBackgroundResource(buttonBackgroundResId);
            button.setImageDrawable(ImageUtils.getStyledDrawable(this, iconStyleResId, rewind30ResId));
            button.setContentDescription(getResources().getString(StringIds.rewind30));
            controller.bindRewind(button, 30000L);
        } else if (buttonType == ViewIds.buttonDisconnect) {
            button.setBackgroundResource(buttonBackgroundResId);
            button.setImageDrawable(ImageUtils.getStyledDrawable(this, iconStyleResId, disconnectResId));
            controller.bindDisconnect(button);
        } else if (buttonType == ViewIds.buttonClosedCaptions) {
            button.setBackgroundResource(buttonBackgroundResId);
            button.setImageDrawable(ImageUtils.getStyledDrawable(this, iconStyleResId, closedCaptionsResId));
            controller.bindClosedCaptions(button);
        }

    }

    /**
     * Does nothing while idle, when there is no media status, or when the client suppresses ad
     * skipping. Otherwise both skip views are first hidden (GONE), then re-shown as needed. A clip
     * value of -1 (or no clip) leaves them hidden.
     */
    private final void updateSkipAdState(CastSession2 client) {
        if (!idleFlag) {
            MediaStatus status = client.getMediaStatus();
            if (status == null || client.isAdSkipSuppressed()) {
            } else {
                skipAdButton.setVisibility(8);
                skipCountdownView.setVisibility(8);
                AdBreakClipInfo clip = status.x();
                if (clip == null || clip.F() == -1L) {
                    return;
                } else {
                    // Schedules SkipCountdownTask immediately and then every 500 ms. The flag
                    // stops a repeated call from starting a second timer.
                    if (!countdownRunning) {
                        SkipCountdownTask task = new SkipCountdownTask(this, client);
                        countdownTimer = new Timer();
                        countdownTimer.scheduleAtFixedRate(task, 0, 500);
                        countdownRunning = true;
                    }

                    // Milliseconds left until the ad clip may be skipped
                    float remaining = (clip.F() - client.getStreamPosition());
                    // At zero or below, the timer is stopped and the skip button becomes visible
                    // and clickable.
                    if (remaining <= 0.0f) {
                        if (countdownRunning) {
                            countdownTimer.cancel();
                            countdownRunning = false;
                        }

                        skipAdButton.setVisibility(0);
                        skipAdButton.setClickable(true);
                        return;
                    } else {
                        // The countdown is rounded up to whole seconds. For example, 2300 ms gives
                        // 2.3, shown as 3; 800 ms gives 0.8, shown as 1. The button stays
                        // unclickable until the countdown ends.
                        skipCountdownView.setVisibility(0);
                        skipCountdownView.setText(getResources().getString(StringIds.skipAdCountdown, Integer.valueOf(((int) Math.ceil(
                                ((double) (remaining / 1000.0f)))))));
                        skipAdButton.setClickable(false);
                    }
                }
            }
        }

    }

    /**
     * A null or empty device name, or no session at all, clears the text rather than leaving a
     * stale name.
     */
    private final void updateDeviceName() {
        CastClient session = sessionManager.getCurrentSession();
        if (session != null) {
            String deviceName = session.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                deviceNameView.setText(getResources().getString(StringIds.castingTo, deviceName));
                return;
            }

        }

        deviceNameView.setText("");
    }

    /**
     * Reads the TITLE string and the MetadataUtils subtitle and passes them to the action bar. A
     * null subtitle is not passed. Any missing link in the chain (client, media session, info,
     * metadata or action bar) leaves the bar as it was.
     */
    private final void updateMetadata() {
        CastSession2 client = getRemoteMediaClient();
        if (client != null && client.hasMediaSession()) {
            MediaInfo mediaInfo = client.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata metadata = mediaInfo.F();
                if (metadata != null) {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.F(metadata.y("com.google.android.gms.cast.metadata.TITLE"));
                        String subtitle = MetadataUtils.getSubtitle(metadata);
                        if (subtitle != null) {
                            actionBar.D(subtitle);
                        }
                    }

                }
            }
        }
    }

    /**
     * When status.U() is true, the ad overlay (controlsBar) is filled and shown and the skip state
     * is refreshed. Otherwise the overlay, both skip views and the countdown timer are shut down.
     */
    @TargetApi(23)
    private final void updateMediaStatus() {
        CastSession2 client = getRemoteMediaClient();
        if (client == null) {
            return;
        } else {
            MediaStatus status = client.getMediaStatus();
            if (status == null) {
                return;
            } else {
                if (status.U()) {
                    // Show a blurred copy of the album art behind the ad overlay
                    if ((PlatformVersion.supportsBlur()) && (backgroundImageView.getVisibility() == 8)) {
                        Drawable artDrawable = albumArtView.getDrawable();
                        if ((artDrawable != null) && ((artDrawable instanceof BitmapDrawable))) {
                            Bitmap artBitmap = ((BitmapDrawable) artDrawable).getBitmap();
                            if (artBitmap != null) {
                                Bitmap blurred = ImageUtils.blurBitmap(this, artBitmap, 0.25f, 7.5f);
                                if (blurred != null) {
                                    backgroundImageView.setImageBitmap(blurred);
                                    backgroundImageView.setVisibility(0);
                                }
                            }
                        }
                    }

                    AdBreakClipInfo clip = status.x();
                    String imageUrl = null;
                    String adTitle;
                    if (clip != null) {
                        adTitle = clip.D();
                        imageUrl = clip.B();
                    } else {
                        adTitle = null;
                    }

                    // Image choice order: the clip's image URL, then defaultImageUrl; if neither
                    // is set, the title text and placeholder are shown and the image view is
                    // hidden.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(imageUrl);
                    } else if (!TextUtils.isEmpty(defaultImageUrl)) {
                        loadImage(defaultImageUrl);
                    } else {
                        titleView.setVisibility(0);
                        imagePlaceholder.setVisibility(0);
                        placeholderImageView.setVisibility(8);
                    }

                    TextView labelView = subtitleView;
                    // An empty or missing ad title falls back to the default label string.
                    if (TextUtils.isEmpty(adTitle)) {
                        adTitle = getResources().getString(StringIds.adLabelDefault);
                    }

                    labelView.setText(adTitle);
                    // The single-argument setTextAppearance exists only from API 23; older devices
                    // use the Context form.
                    if (PlatformVersion.isAtLeastM()) {
                        subtitleView.setTextAppearance(subtitleTextAppearance);
                    } else {
                        subtitleView.setTextAppearance(this, subtitleTextAppearance);
                    }

                    controlsBar.setVisibility(0);
                    updateSkipAdState(client);
                } else {
                    // Every ad view is hidden and the timer stopped, so no countdown keeps running
                    // after the overlay closes.
                    skipCountdownView.setVisibility(8);
                    skipAdButton.setVisibility(8);
                    controlsBar.setVisibility(8);
                    if (countdownRunning) {
                        countdownTimer.cancel();
                        countdownRunning = false;
                    }
                    if (PlatformVersion.supportsBlur()) {
                        backgroundImageView.setVisibility(8);
                        // Dropping the bitmap releases the blurred copy while it is not shown.
                        backgroundImageView.setImageBitmap(null);
                    }

                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerControl control = PlayerManager.getInstance(this).getPlayerControl();
        sessionManager = control;
        if (control.getCurrentSession() == null) {
            finish();
        }

        MediaUiController uiController = new MediaUiController(this);
        controls = uiController;
        uiController.setCallback(remoteClientCallback);
        setContentView(LayoutIds.expandedController);
        // Theme attribute for the button background; the array is recycled right after the single
        // read.
        TypedArray themeAttrs = obtainStyledAttributes(new int[]{AttrIds.buttonBackground});
        buttonBackgroundResId = themeAttrs.getResourceId(0, 0);
        themeAttrs.recycle();
        int defaultStyle = StyleIds.expandedControllerDefault;
        // Reads the controller style with a default style. Each getResourceId call yields 0 when
        // its attribute is missing.
        TypedArray styleAttrs = obtainStyledAttributes(null, StyleableIds.expandedController, ThemeAttrIds.expandedControllerStyle, defaultStyle);
        iconStyleResId = styleAttrs.getResourceId(StyleableIds.iconStyle, 0);
        playResId = styleAttrs.getResourceId(StyleableIds.playDrawable, 0);
        pauseResId = styleAttrs.getResourceId(StyleableIds.pauseDrawable, 0);
        stopResId = styleAttrs.getResourceId(StyleableIds.stopDrawable, 0);
        skipNextResId = styleAttrs.getResourceId(StyleableIds.skipNextDrawable, 0);
        skipPreviousResId = styleAttrs.getResourceId(StyleableIds.skipPreviousDrawable, 0);
        forward30ResId = styleAttrs.getResourceId(StyleableIds.forward30Drawable, 0);
        rewind30ResId = styleAttrs.getResourceId(StyleableIds.rewind30Drawable, 0);
        disconnectResId = styleAttrs.getResourceId(StyleableIds.disconnectDrawable, 0);
        closedCaptionsResId = styleAttrs.getResourceId(StyleableIds.closedCaptionsDrawable, 0);
        int resourceId = styleAttrs.getResourceId(StyleableIds.buttonIds, 0);
        int buttonCount = 4;
        // A custom button list must hold exactly four entries, or checkArgument fails. Without a
        // list, all four slots are buttonEmpty and end up invisible.
        if (resourceId != 0) {
            TypedArray buttonArray = getResources().obtainTypedArray(resourceId);
            Checks.checkArgument(buttonArray.length() == buttonCount);
            buttonIds = new int[buttonArray.length()];
            int index = 0;
            while (true) {
                if (index < buttonArray.length()) {
                } else {
                    break;
                }

                // Entries without a resource id are stored as 0, which matches no button type and
                // so leaves that view untouched.
                buttonIds[index] = buttonArray.getResourceId(index, 0);
                ++index;
            }

            buttonArray.recycle();
        } else {
            int[] defaultIds = new int[4];
            int emptyButton = ViewIds.buttonEmpty;
            defaultIds[0] = emptyButton;
            defaultIds[1] = emptyButton;
            defaultIds[2] = emptyButton;
            defaultIds[3] = emptyButton;
            buttonIds = defaultIds;
        }

        progressColor = styleAttrs.getColor(StyleableIds.progressColor, 0);
        subtitleBackgroundColor = getResources().getColor(styleAttrs.getResourceId(StyleableIds.subtitleBackgroundColor, 0));
        titleTextColor = getResources().getColor(styleAttrs.getResourceId(StyleableIds.titleTextColor, 0));
        subtitleTextColor = getResources().getColor(styleAttrs.getResourceId(StyleableIds.subtitleTextColor, 0));
        subtitleTextAppearance = styleAttrs.getResourceId(StyleableIds.subtitleTextAppearance, 0);
        titleTextAppearance = styleAttrs.getResourceId(StyleableIds.titleTextAppearance, 0);
        titleResId = styleAttrs.getResourceId(StyleableIds.titleText, 0);
        // defaultImageUrl stays null without this attribute, and updateMediaStatus then falls back
        // to the placeholder.
        resourceId = styleAttrs.getResourceId(StyleableIds.defaultImageUrl, 0);
        if (resourceId != 0) {
            defaultImageUrl = getApplicationContext().getResources().getString(resourceId);
        }

        styleAttrs.recycle();
        View root = findViewById(ViewIds.controllerRoot);
        MediaUiController controller = controls;
        albumArtView = ((ImageView) root.findViewById(ViewIds.backgroundImage));
        backgroundImageView = (ImageView) root.findViewById(ViewIds.blurredBackground);
        View backgroundPlaceholder = root.findViewById(ViewIds.backgroundPlaceholder);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The background art is requested at the display's pixel size, and the controller is also
        // given the placeholder view and a TaskRunnable.
        controller.bindBackgroundImage(albumArtView, new com.google.android.gms.cast.framework.media.ImageHints(4, metrics.widthPixels,
                metrics.heightPixels), backgroundPlaceholder, new TaskRunnable(this, null));
        deviceNameView = (TextView) root.findViewById(ViewIds.deviceNameText);
        ProgressBar loadingIndicator = (ProgressBar) root.findViewById(ViewIds.loadingIndicator);
        Drawable indeterminateDrawable = loadingIndicator.getIndeterminateDrawable();
        int color = progressColor;
        if (color != 0) {
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        controller.bindLoadingIndicator(loadingIndicator);
        TextView startText = (TextView) root.findViewById(ViewIds.startTimeText);
        TextView endText = (TextView) root.findViewById(ViewIds.endTimeText);
        seekBar = (SeekBar) root.findViewById(ViewIds.seekBar);
        castSeekBar = (CastSeekBar) root.findViewById(ViewIds.castSeekBar);
        controller.bindCastSeekBar(castSeekBar, 1000L);
        controller.bindUiController(startText, new zzcb(startText, controller.getProgressTracker()));
        controller.bindUiController(endText, new zzbz(endText, controller.getProgressTracker()));
        View statusIndicator = root.findViewById(ViewIds.statusIndicator);
        controller.bindUiController(statusIndicator, new zzca(statusIndicator, controller.getProgressTracker()));
        RelativeLayout seekBarContainer = (RelativeLayout) root.findViewById(ViewIds.seekBarContainer);
        com.google.android.gms.internal.cast.zzcc seekBarController = new com.google.android.gms.internal.cast.zzcc(seekBarContainer, castSeekBar, controller.getProgressTracker());
        controller.bindUiController(seekBarContainer, seekBarController);
        controller.setSeekBarController(seekBarController);
        // The four side slots are stored, then set up from buttonIds in order. The centre slot is
        // always play/pause, whatever the style says.
        buttonViews[0] = ((ImageView) root.findViewById(ViewIds.buttonSlot0));
        buttonViews[1] = ((ImageView) root.findViewById(ViewIds.buttonSlot1));
        buttonViews[2] = ((ImageView) root.findViewById(ViewIds.buttonSlot2));
        buttonViews[3] = ((ImageView) root.findViewById(ViewIds.buttonSlot3));
        setupControlButton(root, ViewIds.buttonSlot0, buttonIds[0], controller);
        setupControlButton(root, ViewIds.buttonSlot1, buttonIds[1], controller);
        setupControlButton(root, ViewIds.buttonSlotCenter, ViewIds.buttonPlayPause, controller);
        setupControlButton(root, ViewIds.buttonSlot2, buttonIds[2], controller);
        setupControlButton(root, ViewIds.buttonSlot3, buttonIds[3], controller);
        // The ad image, placeholder, label and title are looked up inside controlsBar, while the
        // skip views are looked up from the activity's whole layout.
        controlsBar = findViewById(ViewIds.adContainer);
        placeholderImageView = (ImageView) controlsBar.findViewById(ViewIds.adImage);
        imagePlaceholder = controlsBar.findViewById(ViewIds.adImagePlaceholder);
        subtitleView = (TextView) controlsBar.findViewById(ViewIds.adLabel);
        subtitleView.setTextColor(subtitleTextColor);
        subtitleView.setBackgroundColor(subtitleBackgroundColor);
        titleView = ((TextView) controlsBar.findViewById(ViewIds.adTitle));
        skipCountdownView = (TextView) findViewById(ViewIds.skipCountdownText);
        skipAdButton = ((TextView) findViewById(ViewIds.skipAdButton));
        skipAdButton.setOnClickListener(new SkipAdClickListener(this));
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.v(true);
            actionBar.A(IconIds.homeIndicator);
        }

        // Fills the device name and action bar once before the first onResume refresh.
        updateDeviceName();
        updateMetadata();
        // The title is styled and set only when the style supplies a title text resource.
        if (titleView != null) {
            if (titleResId != 0) {
                if (PlatformVersion.isAtLeastM()) {
                    titleView.setTextAppearance(titleTextAppearance);
                } else {
                    titleView.setTextAppearance(getApplicationContext(), titleTextAppearance);
                }

                titleView.setTextColor(titleTextColor);
                titleView.setText(titleResId);
            }
        }

        // The loader is sized from placeholderImageView's current width and height, and its
        // listener receives the ad images requested by loadImage.
        imageLoader = new ImageLoader(getApplicationContext(), new com.google.android.gms.cast.framework.media.ImageHints(-1,
                placeholderImageView.getWidth(), placeholderImageView.getHeight()));
        imageLoader.setListener(new AdImageListener(this));
        zzl.zzd(zzkk.CAF_EXPANDED_CONTROLLER);
    }

    @Override
    protected void onDestroy() {
        // The controller's callback is cleared before dispose, so no callback reaches this
        // activity during teardown.
        imageLoader.release();
        MediaUiController controller = controls;
        if (controller != null) {
            controller.setCallback(null);
            controls.dispose();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for every item means no menu item is passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onPause() {
        PlayerManager.getInstance(this).getPlayerControl().removeSessionListener(sessionListener, CastClient.class);
        // Stops the countdown so the task does not run while the screen is paused;
        // updateSkipAdState starts a new one after resume.
        if (countdownRunning) {
            countdownTimer.cancel();
            countdownRunning = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The listener is added before the session check, so onPause can remove it even when the
        // screen finishes here.
        PlayerManager.getInstance(this).getPlayerControl().addSessionListener(sessionListener, CastClient.class);
        BaseSession session = PlayerManager.getInstance(this).getPlayerControl().getCurrentSession();
        if ((session == null) || (!session.isConnected() && (!session.isConnecting()))) {
            finish();
        }

        CastSession2 client = getRemoteMediaClient();
        // Idle when there is no connected client or the client has no media session.
        boolean idle = (client == null || !client.hasMediaSession()) ? true : false;
        idleFlag = idle;
        updateDeviceName();
        updateMediaStatus();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Flags are combined with OR on the current visibility: 2 hides navigation, 4 is
            // fullscreen, and 4096 is immersive sticky. Each bit is forced on.
            int flags = (getWindow().getDecorView().getSystemUiVisibility() | 2);
            if (PlatformVersion.supportsFullscreenFlag()) {
                flags |= 4;
            }

            if (PlatformVersion.supportsImmersiveSticky()) {
                flags |= 4096;
            }

            getWindow().getDecorView().setSystemUiVisibility(flags);
            // Sets the activity's immersive flag on platforms that support it, in addition to the
            // system UI flags above.
            if (PlatformVersion.supportsImmersive()) {
                this.setImmersive(true);
            }

        }

    }
}
