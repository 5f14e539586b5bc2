/*
 * Builds and runs a bottom-sheet rating prompt. The constructor inflates the layout, sends each of
 * the five stars and the intro animation to the one onClick handler, picks the opening tip from
 * the rating count, and in landscape sizes the scroll area. Nothing appears until show() is
 * called, which plays the intro animation; when it ends, or the user taps it, the star row is
 * revealed. A star tap sets chosenStar, and updateRating() then refreshes the tips, emoji, button
 * and stars. A five-star choice or a press of the enabled button notifies the listener, logs an
 * event keyed by source and dismisses the dialog.
 */
package com.google.android.gms.common;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.CheckableImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.Analytics;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.TransparentBottomSheetDialog;

/**
 * Bottom sheet with five stars. Choosing five stars opens the store at once; a lower rating
 * enables the button, which reports through onFeedbackChosen().
 */
public class RateDialog implements View.OnClickListener
        , ValueAnimator.AnimatorUpdateListener {

    // tips for "no rating" followed by one to five stars
    private static final int[] RATING_TIPS = new int[]{
            R.string.rate_tips_new1,
            R.string.lib_rate_tips1,
            R.string.lib_rate_tips2,
            R.string.lib_rate_tips3,
            R.string.lib_rate_tips4,
            R.string.lib_rate_tips5
    };

    // emojis for "no rating" followed by one to five stars
    private static final int[] RATING_EMOJIS = new int[]{
            R.drawable.ic_rate_emoji4,
            R.drawable.ic_rate_emoji1,
            R.drawable.ic_rate_emoji2,
            R.drawable.ic_rate_emoji3,
            R.drawable.ic_rate_emoji4,
            R.drawable.ic_rate_emoji5
    };

    /**
     * Hosts the dialog and supplies strings and resources; onClick ignores taps once it is
     * finishing.
     */
    private final Activity activity;
    private final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    private final TextView tipsView; // tips shown before a rating is chosen
    private final TextView ratedTipsView; // tips shown after a rating is chosen
    private final TextView rateButton; // rate button
    private final ViewGroup starLayout; // row of stars

    /**
     * Filled from the first five children of starLayout. Each star's tag is its index 0 to 4,
     * which onClick reads back as the new rating.
     */
    private final CheckableImageView[] stars;
    private final ImageView emojiView; // emoji
    /**
     * onClick keeps this between -1 and 4, so chosenStar + 1 in updateRating is always a valid
     * index into the six-entry arrays.
     */
    private int chosenStar = -1; // index of the chosen star, -1 for none
    /**
     * Set to null once released by dismiss() or by a tap on it. Its update listeners are removed
     * before that, so onAnimationUpdate stops firing.
     */
    private LottieAnimationView starAnimation; // star intro animation

    /**
     * Used without a null check when five stars are chosen and when the button is pressed, so it
     * must not be null.
     */
    private final OnRateClickListener listener;
    // where the dialog was opened from: 1 manually, 2 from the satisfaction prompt, otherwise automatically
    private int source;

    /**
     * rating is the count the opening tip names, and source picks the analytics event names used
     * by show(), updateRating() and onClick.
     */
    public RateDialog(final Activity activity, int rating, int source, OnRateClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.source = source;

        View contentView = View.inflate(activity, R.layout.bottom_sheet_rate, null);

        starLayout = contentView.findViewById(R.id.rate_star_layout);
        stars = new CheckableImageView[5];
        // Relies on rate_star_layout having CheckableImageViews as its first five children; any
        // other child type makes the cast throw.
        for (int i = 0; i < stars.length; i++) {
            stars[i] = (CheckableImageView) starLayout.getChildAt(i);
            stars[i].setTag(i);
            stars[i].setOnClickListener(this);
        }

        starAnimation = contentView.findViewById(R.id.star_anim);
        // The update listener lets onAnimationUpdate swap in the stars when the animation
        // finishes, and the click listener lets a tap skip it.
        starAnimation.setAnimation("l2.json");
        starAnimation.addAnimatorUpdateListener(this);
        starAnimation.setOnClickListener(this);
        // For right-to-left layouts the animation is mirrored horizontally.
        if (DisplayUtils.isRtl()) {
            starAnimation.setScaleX(-1);
        }

        emojiView = contentView.findViewById(R.id.rate_emoji);
        tipsView = contentView.findViewById(R.id.rate_tips);
        ratedTipsView = contentView.findViewById(R.id.rate_tips2);
        rateButton = contentView.findViewById(R.id.rate_button);

        TextView bestTips = contentView.findViewById(R.id.best_tips);
        // Done after the view is laid out, because the gradient's width comes from the measured
        // width.
        applyGradient(bestTips);

        String appName = activity.getString(R.string.app_name);
        String newTip = activity.getString(R.string.rate_tips_new1, appName);
        String secondTip = activity.getString(R.string.rate_tips_new2);
        // The default tip joins the app-name tip and the second tip with a single space.
        String tip = newTip + " " + secondTip;

        // A rating of 1 gives first_rate_tips, and a rating of 3 gives n_rate_tips formatted with
        // 3. A rating of 0 or less keeps the default tip.
        if (rating > 0) {
            if (rating == 1) {
                tip = activity.getString(R.string.first_rate_tips);
            } else {
                tip = activity.getString(R.string.n_rate_tips, rating);
            }
        }
        tipsView.setText(tip);

        rateButton.setOnClickListener(this);

        dialog = new TransparentBottomSheetDialog(activity, R.style.transparentBottomSheetDialogStyle);
        DialogHelper.setContentView(dialog, contentView);
        // Only a MainActivity host is told when the dialog is shown or dismissed, and each
        // callback skips the update if the activity is finishing or destroyed.
        if (activity instanceof MainActivity) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        ((MainActivity) activity).setDialogShowing(true);
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        ((MainActivity) activity).setDialogShowing(false);
                    }
                }
            });
        }
        // This is the bottom sheet's container view inside the dialog window. It is made
        // transparent so only the inflated layout's own background shows.
        View designBottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        if (designBottomSheet != null) {
            designBottomSheet.setBackgroundColor(Color.TRANSPARENT);

            // In landscape the scroll area's height is the shorter screen side minus the status
            // bar and 125dp. For example, 1080 - 60 - 330 (125dp at 330px) gives 690px.
            if (!DisplayUtils.isPortrait(activity)) {
                NestedScrollView scrollView = contentView.findViewById(R.id.scroll_view);
                Point screenSize = DisplayUtils.getScreenSize(activity);
                int minimumSize = Math.min(screenSize.x, screenSize.y);
                int statusBarHeight = DisplayUtils.getStatusBarHeight(activity.getResources());

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.height = minimumSize - statusBarHeight - DisplayUtils.dpToPx(activity, 125);
                scrollView.setLayoutParams(layoutParams);

                // Posted so that rateButton has been laid out and getBottom() is meaningful. It
                // then scrolls over 1000 ms to bring the button into view.
                scrollView.post(() -> {
                    int rateButtonBottom = rateButton.getBottom();
                    scrollView.smoothScrollTo(0, rateButtonBottom, 1000);
                });
            }
        }
    }

    /**
     * Dismisses the dialog and releases the star animation.
     */
    private void dismiss() {
        // Called after a button press or a five-star choice; the star animation is released too.
        dialog.dismiss();
        if (starAnimation != null) {
            starAnimation.cancelAnimation();
            starAnimation.removeAllUpdateListeners();
            starAnimation.clearAnimation();
            // Once starAnimation is null, show() and the star_anim branch skip the animation.
            starAnimation = null;
        }
    }

    /**
     * Checks every star up to the chosen one.
     */
    private void checkStars() {
        for (int index = 0; index < stars.length; index++) {
            // A chosenStar of -1 checks no star; a chosenStar of 2 checks the first three.
            boolean selected = index <= chosenStar;
            stars[index].setChecked(selected);
        }
    }

    /**
     * Opens the store page, preferring the Play Store app.
     */
    public static void openStore(Context context) {
        // The first attempt restricts the view intent to the store app's package. If starting it
        // throws, the same URI is sent with no package so any handler can open it. A second
        // failure is only printed. NEW_TASK lets a non-activity context start it.
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=maxplayer.mediaplayer.videoplayer");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=maxplayer.mediaplayer.videoplayer");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
    }

    /**
     * Updates the views for the chosen rating; five stars go straight to the store.
     */
    private void updateRating() {
        // With no rating, only the plain tips are shown and the button gets its disabled
        // background.
        if (chosenStar < 0) {
            ratedTipsView.setVisibility(View.INVISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            rateButton.setBackgroundResource(R.drawable.bg_btn_cant_click);
        } else {
            ratedTipsView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.INVISIBLE);
            // The arrays are offset by one: chosenStar from -1 to 4 maps to entries 0 to 5, where 0 is the
            // unrated state.
            ratedTipsView.setText(RATING_TIPS[chosenStar + 1]);
            rateButton.setBackgroundResource(R.drawable.bg_btn_green_new);
        }
        emojiView.setImageResource(RATING_EMOJIS[chosenStar + 1]);

        if (chosenStar >= 0) {
            rateButton.setEnabled(true);
            rateButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            rateButton.setEnabled(false);
            rateButton.setTextColor(Color.parseColor("#80ffffff"));
        }
        // The button reads as the store label only at five stars, and as feedback otherwise.
        rateButton.setText(chosenStar == 4 ? R.string.lib_rate_btn_go_market : R.string.feedback);

        checkStars();

        // Five stars do not wait for the button: the store is opened, onStoreOpened() called, the choice
        // logged and the dialog dismissed right away.
        if (chosenStar == 4) {
            openStore(activity);
            listener.onStoreOpened();
            // Source 2 logs under its own event name, source 1 as manual, and any other value as
            // automatic.
            if (source == 2) {
                Analytics.logEvent("Rate_FromSatisfaction", "Rate5");
            } else {
                Analytics.logEvent(source == 1 ? "Rate_Manual" : "Rate_Auto", "Rate5");
            }
            dismiss();
        }
    }

    /**
     * View applies linear gradient color effect
     */
    private void applyGradient(TextView view) {
        //Do it after the View displayed
        view.post(() -> {
            //Use LinearGradient to define the color gradient effect of TextView
            LinearGradient lg = new LinearGradient(0,
                    0, view.getMeasuredWidth(), 0,
                    0xFFF9DB43, 0xFFFF5367,
                    Shader.TileMode.CLAMP);
            // The gradient runs horizontally across the measured width and is clamped beyond its
            // ends. It is set on the text paint, so only the glyphs are coloured.
            view.getPaint().setShader(lg);
            //The TextView needs to be refreshed manually
            view.invalidate();
        });
    }

    /**
     * Shows the dialog and starts the star animation.
     */
    public void show() {
        // The animation plays only if it has not been released yet.
        dialog.show();
        if (starAnimation != null) {
            starAnimation.playAnimation();
        }

        // Opens from source 2 are not logged; every other source logs RateShow as manual or
        // automatic.
        if (source == 2) {
            return;
        }
        Analytics.logEvent(source == 1 ? "Rate_Manual" : "Rate_Auto",
                "RateShow");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only an animated fraction of exactly 1 ends the intro, hiding the animation and
        // revealing the stars.
        if (animation.getAnimatedFraction() == 1f) {
            starAnimation.setVisibility(View.INVISIBLE);
            starLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (activity.isFinishing()) {
            return;
        }
        if (view.getId() == R.id.rate_button) {
            // The button stays disabled until a star is chosen, so presses before then do nothing.
            if (!view.isEnabled()) {
                return;
            }
            // Both branches notify the listener, log Rate5 or Rate1to4 by source and then dismiss.
            if (chosenStar == 4) {
                openStore(activity);
                listener.onStoreOpened();
                if (source == 2) {
                    Analytics.logEvent("Rate_FromSatisfaction", "Rate5");
                } else {
                    Analytics.logEvent(source == 1 ? "Rate_Manual" : "Rate_Auto", "Rate5");
                }
            } else {
                listener.onFeedbackChosen();
                if (source == 2) {
                    Analytics.logEvent("Rate_FromSatisfaction", "Rate1to4");
                } else {
                    Analytics.logEvent(source == 1 ? "Rate_Manual" : "Rate_Auto", "Rate1to4");
                }
            }
            dismiss();
        } else if (view.getId() == R.id.star_anim) {
            // A tap skips the intro by releasing the animation the same way dismiss() does, and
            // then reveals the stars.
            if (starAnimation != null) {
                starAnimation.cancelAnimation();
                starAnimation.removeAllUpdateListeners();
                starAnimation.clearAnimation();
                starAnimation.setVisibility(View.INVISIBLE);
                starAnimation = null;
                starLayout.setVisibility(View.VISIBLE);
            }
        } else if (view.getTag() instanceof Integer) {
            // The tag is the star's index. Tapping the star that is already chosen lowers the
            // rating by one: with chosenStar 2, tapping star 2 gives 1, and tapping star 0 when it
            // is chosen gives -1, meaning no rating.
            int newRating = (int) view.getTag();
            if (newRating == chosenStar) {
                newRating = newRating - 1;
            }
            chosenStar = newRating;
            updateRating();
        }
    }

}
