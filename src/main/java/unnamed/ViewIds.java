/*
 * Copies R.id values into static final fields of one class, each field under the same name as its
 * R.id entry and holding only that entry.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * View ids of the status-saver, cast and ad screens.
 */
public final class ViewIds {
    public static final int adContainer = R.id.adContainer;
    public static final int adImage = R.id.adImage;
    public static final int adImagePlaceholder = R.id.adImagePlaceholder;
    public static final int adLabel = R.id.adLabel;
    public static final int adTitle = R.id.adTitle;
    public static final int backgroundImage = R.id.backgroundImage;
    public static final int backgroundPlaceholder = R.id.backgroundPlaceholder;
    public static final int blurredBackground = R.id.blurredBackground;
    public static final int bottomBarId = R.id.bottomBarId;
    public static final int bottomBarId2 = R.id.bottomBarId2;
    public static final int buttonClosedCaptions = R.id.buttonClosedCaptions;
    public static final int buttonDisconnect = R.id.buttonDisconnect;
    public static final int buttonEmpty = R.id.buttonEmpty;
    public static final int buttonForward30 = R.id.buttonForward30;
    public static final int buttonPlayPause = R.id.buttonPlayPause;
    public static final int buttonRewind30 = R.id.buttonRewind30;
    public static final int buttonSkipNext = R.id.buttonSkipNext;
    public static final int buttonSkipPrevious = R.id.buttonSkipPrevious;
    /**
     * Five slot ids: buttonSlot0 to buttonSlot3 plus buttonSlotCenter.
     */
    public static final int buttonSlot0 = R.id.buttonSlot0;
    public static final int buttonSlot1 = R.id.buttonSlot1;
    public static final int buttonSlot2 = R.id.buttonSlot2;
    public static final int buttonSlot3 = R.id.buttonSlot3;
    public static final int buttonSlotCenter = R.id.buttonSlotCenter;
    public static final int castSeekBar = R.id.castSeekBar;
    public static final int closeButtonId = R.id.closeButtonId;
    /**
     * close_button and closeButtonId are separate ids, as are open_button and openAppButton, and
     * title and titleTextId.
     */
    public static final int close_button = R.id.close_button;
    public static final int controllerRoot = R.id.controllerRoot;
    public static final int controlsTrigger = R.id.controlsTrigger;
    public static final int deviceNameText = R.id.deviceNameText;
    public static final int dividerLineId = R.id.dividerLineId;
    public static final int edit_text = R.id.edit_text;
    public static final int emptyView = R.id.emptyView;
    public static final int endTimeText = R.id.endTimeText;
    public static final int gridViewId = R.id.gridViewId;
    public static final int helpView = R.id.helpView;
    public static final int loadingIndicator = R.id.loadingIndicator;
    public static final int message = R.id.message;
    public static final int openAppButton = R.id.openAppButton;
    public static final int open_button = R.id.open_button;
    public static final int rootView = R.id.rootView;
    public static final int saveButton = R.id.saveButton;
    public static final int seekBar = R.id.seekBar;
    public static final int seekBarContainer = R.id.seekBarContainer;
    public static final int shareButton = R.id.shareButton;
    public static final int skipAdButton = R.id.skipAdButton;
    public static final int skipCountdownText = R.id.skipCountdownText;
    public static final int startTimeText = R.id.startTimeText;
    public static final int statusIndicator = R.id.statusIndicator;
    public static final int statusList = R.id.statusList;
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int text_input_layout = R.id.text_input_layout;
    public static final int title = R.id.title;
    public static final int titleTextId = R.id.titleTextId;
    public static final int toolbar = R.id.toolbar;
    public static final int videoView = R.id.videoView;

    /**
     * Private, so the class is never instantiated and only its constants are used.
     */
    private ViewIds() {
    }
}
