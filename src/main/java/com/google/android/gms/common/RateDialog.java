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
 * enables the button, which reports through a().
 */
public class RateDialog implements View.OnClickListener
        , ValueAnimator.AnimatorUpdateListener {

    // tips for "no rating" followed by one to five stars
    private static final int[] m = new int[]{
            R.string.rate_tips_new1,
            R.string.lib_rate_tips1,
            R.string.lib_rate_tips2,
            R.string.lib_rate_tips3,
            R.string.lib_rate_tips4,
            R.string.lib_rate_tips5
    };

    // emojis for "no rating" followed by one to five stars
    private static final int[] n = new int[]{
            R.drawable.ic_rate_emoji4,
            R.drawable.ic_rate_emoji1,
            R.drawable.ic_rate_emoji2,
            R.drawable.ic_rate_emoji3,
            R.drawable.ic_rate_emoji4,
            R.drawable.ic_rate_emoji5
    };

    private final Activity b;
    private final com.google.android.material.bottomsheet.BottomSheetDialog a;

    private final TextView e; // tips shown before a rating is chosen
    private final TextView f; // tips shown after a rating is chosen
    private final TextView g; // rate button
    private final ViewGroup k; // row of stars

    /**
     * The first five children of the star row, in order. Each child's tag is its zero-based index.
     */
    private final CheckableImageView[] d;
    private final ImageView h; // emoji
    private int i = -1; // index of the chosen star, -1 for none
    private LottieAnimationView j; // star intro animation

    private final OnRateClickListener c;
    // where the dialog was opened from: 1 manually, 2 from the satisfaction prompt, otherwise automatically
    private int l;

    /**
     * A rating above zero replaces the default tip. A rating of 1 picks one string, and larger
     * values are formatted into another. Zero or less keeps the tip built from the app name.
     */
    public RateDialog(final Activity activity, int rating, int source, OnRateClickListener listener) {
        this.b = activity;
        this.c = listener;
        this.l = source;

        View contentView = View.inflate(activity, R.layout.bottom_sheet_rate, null);

        k = contentView.findViewById(R.id.rate_star_layout);
        d = new CheckableImageView[5];
        for (int i = 0; i < d.length; i++) {
            // The row must hold at least five CheckableImageView children, or this cast or the
            // setTag below fails.
            d[i] = (CheckableImageView) k.getChildAt(i);
            // onClick tells stars from other views only by this Integer tag.
            d[i].setTag(i);
            d[i].setOnClickListener(this);
        }

        j = contentView.findViewById(R.id.star_anim);
        j.setAnimation("l2.json");
        j.addAnimatorUpdateListener(this);
        j.setOnClickListener(this);
        // Mirrors the animation for right-to-left layouts.
        if (DisplayUtils.isRtl()) {
            j.setScaleX(-1);
        }

        h = contentView.findViewById(R.id.rate_emoji);
        e = contentView.findViewById(R.id.rate_tips);
        f = contentView.findViewById(R.id.rate_tips2);
        g = contentView.findViewById(R.id.rate_button);

        TextView bestTips = contentView.findViewById(R.id.best_tips);
        g(bestTips);

        String appName = activity.getString(R.string.app_name);
        String newTip = activity.getString(R.string.rate_tips_new1, appName);
        String secondTip = activity.getString(R.string.rate_tips_new2);
        String tip = newTip + " " + secondTip;

        if (rating > 0) {
            if (rating == 1) {
                tip = activity.getString(R.string.first_rate_tips);
            } else {
                tip = activity.getString(R.string.n_rate_tips, rating);
            }
        }
        e.setText(tip);

        g.setOnClickListener(this);

        a = new TransparentBottomSheetDialog(activity, R.style.transparentBottomSheetDialogStyle);
        DialogHelper.setContentView(a, contentView);
        // Only a MainActivity is told whether the dialog is showing. The finishing and destroyed
        // checks keep a closing activity from being touched.
        if (activity instanceof MainActivity) {
            a.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        ((MainActivity) activity).setDialogShowing(true);
                    }
                }
            });
            a.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        ((MainActivity) activity).setDialogShowing(false);
                    }
                }
            });
        }
        // If the window has no design_bottom_sheet view, the landscape sizing below is skipped as
        // well.
        View designBottomSheet = a.getWindow().findViewById(R.id.design_bottom_sheet);
        if (designBottomSheet != null) {
            designBottomSheet.setBackgroundColor(Color.TRANSPARENT);

            if (!DisplayUtils.isPortrait(activity)) {
                NestedScrollView scrollView = contentView.findViewById(R.id.scroll_view);
                Point screenSize = DisplayUtils.getScreenSize(activity);
                int minimumSize = Math.min(screenSize.x, screenSize.y);
                int statusBarHeight = DisplayUtils.getStatusBarHeight(activity.getResources());

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                // For example, a 1080x2340 screen with a 63px status bar and 125dp at density 3
                // (375px) gives 1080 - 63 - 375 = 642px.
                layoutParams.height = minimumSize - statusBarHeight - DisplayUtils.dpToPx(activity, 125);
                scrollView.setLayoutParams(layoutParams);

                // Posted so getBottom() is read after layout, not before the button is placed.
                scrollView.post(() -> {
                    int rateButtonBottom = g.getBottom();
                    scrollView.smoothScrollTo(0, rateButtonBottom, 1000);
                });
            }
        }
    }

    /**
     * Dismisses the dialog and releases the star animation.
     */
    private void c() {
        a.dismiss();
        if (j != null) {
            j.cancelAnimation();
            j.removeAllUpdateListeners();
            j.clearAnimation();
            // Once j is null, h() and the star_anim branch skip the animation.
            j = null;
        }
    }

    /**
     * Checks every star up to the chosen one.
     */
    private void d() {
        for (int index = 0; index < d.length; index++) {
            // An i of -1 checks no star; an i of 2 checks the first three.
            boolean selected = index <= i;
            d[index].setChecked(selected);
        }
    }

    /**
     * Opens the store page, preferring the Play Store app.
     */
    public static void e(Context context) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=maxplayer.mediaplayer.videoplayer");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Tries the Play Store app first. If that fails, the catch retries without a package
            // so any handler of the link can open it.
            intent.setPackage("com.android.vending");
            // Needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception ex) {
            // Failures are only printed. If both attempts fail, nothing opens and the caller is
            // not told.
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
    private void f() {
        if (i < 0) {
            f.setVisibility(View.INVISIBLE);
            e.setVisibility(View.VISIBLE);
            g.setBackgroundResource(R.drawable.bg_btn_cant_click);
        } else {
            f.setVisibility(View.VISIBLE);
            e.setVisibility(View.INVISIBLE);
            // The arrays are offset by one: i from -1 to 4 maps to entries 0 to 5, where 0 is the
            // unrated state.
            f.setText(m[i + 1]);
            g.setBackgroundResource(R.drawable.bg_btn_green_new);
        }
        h.setImageResource(n[i + 1]);

        if (i >= 0) {
            g.setEnabled(true);
            g.setTextColor(b.getResources().getColor(R.color.white));
        } else {
            g.setEnabled(false);
            g.setTextColor(Color.parseColor("#80ffffff"));
        }
        g.setText(i == 4 ? R.string.lib_rate_btn_go_market : R.string.feedback);

        d();

        // Five stars do not wait for the button: the store is opened, b() called, the choice
        // logged and the dialog dismissed right away.
        if (i == 4) {
            e(b);
            c.b();
            if (l == 2) {
                Analytics.logEvent("Rate_FromSatisfaction", "Rate5");
            } else {
                Analytics.logEvent(l == 1 ? "Rate_Manual" : "Rate_Auto", "Rate5");
            }
            c();
        }
    }

    /**
     * View applies linear gradient color effect
     */
    private void g(TextView view) {
        //Do it after the View displayed
        view.post(() -> {
            //Use LinearGradient to define the color gradient effect of TextView
            LinearGradient lg = new LinearGradient(0,
                    0, view.getMeasuredWidth(), 0,
                    0xFFF9DB43, 0xFFFF5367,
                    Shader.TileMode.CLAMP);
            // CLAMP repeats the end colours beyond the measured width.
            view.getPaint().setShader(lg);
            //The TextView needs to be refreshed manually
            view.invalidate();
        });
    }

    /**
     * Shows the dialog and starts the star animation.
     */
    public void h() {
        a.show();
        if (j != null) {
            j.playAnimation();
        }

        // Source 2 logs no show event. Every other source logs Rate_Manual or Rate_Auto.
        if (l == 2) {
            return;
        }
        Analytics.logEvent(l == 1 ? "Rate_Manual" : "Rate_Auto",
                "RateShow");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Swaps the intro animation for the real star row once it reaches its end.
        if (animation.getAnimatedFraction() == 1f) {
            j.setVisibility(View.INVISIBLE);
            k.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on a finishing activity open nothing and fire no callback.
        if (b.isFinishing()) {
            return;
        }
        if (view.getId() == R.id.rate_button) {
            // The button stays disabled until a star is chosen.
            if (!view.isEnabled()) {
                return;
            }
            if (i == 4) {
                e(b);
                c.b();
                if (l == 2) {
                    Analytics.logEvent("Rate_FromSatisfaction", "Rate5");
                } else {
                    Analytics.logEvent(l == 1 ? "Rate_Manual" : "Rate_Auto", "Rate5");
                }
            } else {
                c.a();
                if (l == 2) {
                    Analytics.logEvent("Rate_FromSatisfaction", "Rate1to4");
                } else {
                    Analytics.logEvent(l == 1 ? "Rate_Manual" : "Rate_Auto", "Rate1to4");
                }
            }
            c();
        } else if (view.getId() == R.id.star_anim) {
            // Tapping the intro skips it: the animation is released and the star row shown at
            // once.
            if (j != null) {
                j.cancelAnimation();
                j.removeAllUpdateListeners();
                j.clearAnimation();
                j.setVisibility(View.INVISIBLE);
                j = null;
                k.setVisibility(View.VISIBLE);
            }
        } else if (view.getTag() instanceof Integer) {
            int newRating = (int) view.getTag();
            // Tapping the chosen star again steps down one. Index 2 tapped twice leaves two stars,
            // and index 0 tapped twice returns to -1.
            if (newRating == i) {
                newRating = newRating - 1;
            }
            i = newRating;
            f();
        }
    }

}
