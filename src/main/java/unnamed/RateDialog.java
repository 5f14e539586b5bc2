/*
 * A bottom-sheet rating prompt with five star views, an intro animation and a submit button. The
 * constructor inflates the layout, wires every star, the animation and the submit button to this
 * object's onClick, and in landscape limits the height of the scroll area. showDialog plays the
 * animation, and when it finishes or is tapped the stars replace it. A star click changes
 * selectedStar and redraws the text, image, stars and button through updateViews; submit reports a
 * five-star or lower choice to the callback, logs it and dismisses the dialog.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.CheckableImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import maxplayer.mediaplayer.videoplayer.R;

public class RateDialog implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    private final Activity activity;
    /**
     * Index of the highest selected star, from −1 (none) to 4 (five stars); the resource tables
     * are read at selectedStar + 1.
     */
    private int selectedStar = -1;

    private final TextView titleText;

    private final TextView selectedText;

    private final ImageView feedbackImage;

    private final TextView submitButton;

    private final ViewGroup starsContainer;

    private final CheckableImageView[] starViews;

    private final BottomSheetDialog dialog;

    /**
     * Not final because it is set to null once the animation is dismissed or skipped; later uses
     * check for null.
     */
    private LottieAnimationView animationView;

    private final RateCallback callback;

    // Text and image per rating; index 0 is used when no star is selected
    private static final int[] titleResIds = new int[]{R.string.vq, R.string.nl, R.string.nm, R.string.nn, R.string.no, R.string.np};

    /**
     * Indexed like titleResIds, by selectedStar + 1, so six entries cover −1 to 4.
     */
    private static final int[] imageResIds = new int[]{2131231703, 2131231700, 2131231701, 2131231702, 2131231703, 2131231704};

    /**
     * Dismisses the dialog, then releases the animation view's listeners and animation so no
     * update callback runs against the closed dialog.
     */
    private void dismissDialog() {
        dialog.dismiss();
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllUpdateListeners();
            animationView.clearAnimation();
            animationView = null;
        }
    }

    /**
     * Checks stars 0 through selectedStar: with 2, the first three are checked; with −1, none are.
     */
    private void updateStars() {
        for (int i = 0; i < starViews.length; i++) {
            starViews[i].setChecked(i <= selectedStar);
        }
    }

    public RateDialog(Activity activity, RateCallback callback) {
        this.activity = activity; this.callback = callback;
        View view = View.inflate(activity, R.layout.b9, null);
        starsContainer = view.findViewById(R.id.z4);
        // Assumes the container's first five children are CheckableImageView. Each star's tag is
        // its index, which onClick uses to tell star clicks apart from other clicks.
        starViews = new CheckableImageView[5];
        for (int i = 0; i < 5; i++) {
            starViews[i] = (CheckableImageView) starsContainer.getChildAt(i);
            starViews[i].setTag(i);
            starViews[i].setOnClickListener(this);
        }
        animationView = view.findViewById(R.id.a4y);
        animationView.setAnimation("l2.json");
        animationView.addAnimatorUpdateListener(this);
        animationView.setOnClickListener(this);
        // Mirrors the animation horizontally for right-to-left layouts.
        if (DisplayUtils.isRtl())
            animationView.setScaleX(-1f);
        feedbackImage = view.findViewById(R.id.z2);
        titleText = view.findViewById(R.id.z5);
        selectedText = view.findViewById(R.id.z6);
        submitButton = view.findViewById(R.id.z1);
        TextView title = view.findViewById(R.id.eb);
        applyGradientWhenLaidOut(title);
        // Formats string vq with string bq as its argument, then appends vr after a space.
        titleText.setText(activity.getString(R.string.vq, activity.getString(R.string.bq)) + " " + activity.getString(R.string.vr));
        submitButton.setOnClickListener(this);
        this.dialog = new BaseDialog(activity, R.style.vs);
        DialogHelper.setContentView(dialog, view);

        // If the dialog window lacks this container, the transparent background and the landscape
        // sizing are both skipped.
        View parentView = (View) dialog.getWindow().findViewById(R.id.jg);
        if (parentView == null) {
            return;
        }
        parentView.setBackgroundColor(Color.TRANSPARENT);
        // In landscape, the scroll view's height becomes the shorter screen side minus the status
        // bar and 125 dp. Example: 1080 − 63 − 344 (125 dp at density 2.75) = 673 px.
        if (!DisplayUtils.isPortrait(activity)) {
            NestedScrollView root = view.findViewById(R.id.a1x);
            Point point = DisplayUtils.getRealScreenSize(activity);
            int minValue = Math.min(point.x, point.y);
            int statusBarHeight = DisplayUtils.getStatusBarHeight(activity.getResources());
            ConstraintLayout.LayoutParams cla = (ConstraintLayout.LayoutParams) root.getLayoutParams();
            cla.height = minValue - statusBarHeight - DisplayUtils.dpToPx(activity, 125.0f);
            root.setLayoutParams(cla);
            // Posted so the scroll runs after layout, when submitButton has a real bottom
            // position.
            root.post(() -> scrollToBottom(root));
        }
    }

    /**
     * First tries a VIEW intent limited to the store app's package. If starting it throws, for
     * example because that package is absent, it retries without a package so any app that handles
     * the link can open it; failures of the second try are only printed. NEW_TASK is set because
     * the context need not be an activity.
     */
    public static void openPlayStore(Context context) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=maxplayer.mediaplayer.videoplayer");
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=maxplayer.mediaplayer.videoplayer");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void scrollToBottom(NestedScrollView root) {
        // Smoothly scrolls to the submit button's bottom edge over 1000 ms.
        root.smoothScrollTo(0, submitButton.getBottom(), 1000);
    }

    /**
     * Needs the measured width, so it must run after measurement. CLAMP extends the end colors
     * beyond the ends of the gradient.
     */
    private static void applyGradient(TextView textView) {
        LinearGradient linearGradient = new LinearGradient(0f, 0f, textView.getMeasuredWidth(), 0f, 0xfff9db43, 0xffff5367, Shader.TileMode.CLAMP);
        TextPaint paint = textView.getPaint();
        paint.setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * With no selection, the intro title shows, the rating text is hidden (4 is INVISIBLE, 0 is
     * VISIBLE), and submit is disabled with half-transparent white text. Example: selectedStar 4
     * shows titleResIds[5] and imageResIds[5] and sets the submit text to nh; any other value uses
     * jb.
     */
    private void updateViews() {
        if (selectedStar < 0) {
            selectedText.setVisibility(4);
            titleText.setVisibility(0);
            submitButton.setBackgroundResource(R.drawable.g1);
        } else {
            selectedText.setVisibility(0);
            titleText.setVisibility(4);
            selectedText.setText(titleResIds[selectedStar + 1]);
            submitButton.setBackgroundResource(R.drawable.g6);
        }
        feedbackImage.setImageResource(imageResIds[selectedStar + 1]);
        if (selectedStar >= 0) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(activity.getResources().getColor(R.color.jz));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Color.parseColor("#80ffffff"));
        }
        submitButton.setText(selectedStar == 4 ? R.string.nh : R.string.jb);
        updateStars();
    }

    private void applyGradientWhenLaidOut(TextView textView) {
        // Posting defers the gradient until the view has been measured; run at once, the measured
        // width could still be 0.
        textView.post(() -> applyGradient(textView));
    }

    /**
     * Plays the animation only if it has not already been skipped or released.
     */
    public void showDialog() {
        dialog.show();
        if (animationView != null) {
            animationView.playAnimation();
        }
        Analytics.logEvent("Rate", "RateShow");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // At the last frame the animation is hidden and the stars are shown, the same switch that
        // tapping the animation performs.
        if (valueAnimator.getAnimatedFraction() == 1f) {
            animationView.setVisibility(4);
            starsContainer.setVisibility(0);
        }
    }

    @Override
    public void onClick(View view) {
        String str;
        // Ignores clicks once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (view.getId() == R.id.z1) {
            // Submit stays disabled until a star is chosen; updateViews toggles this.
            if (!view.isEnabled()) {
                return;
            }
            // Index 4 means five stars: it opens the store page and reports onRatedFive. Any lower
            // rating reports onRatedLow, and both paths log and dismiss.
            if (selectedStar == 4) {
                openPlayStore(activity);
                callback.onRatedFive();
                str = "Rate5";
            } else {
                callback.onRatedLow();
                str = "Rate1t04";
            }
            Analytics.logEvent("Rate", str);
            dismissDialog();
        } else if (view.getId() == R.id.a4y) {
            if (animationView == null) {
                return;
            }
            animationView.cancelAnimation();
            animationView.removeAllUpdateListeners();
            animationView.clearAnimation();
            animationView.setVisibility(4);
            animationView = null;
            starsContainer.setVisibility(0);
        } else if (view.getTag() instanceof Integer) {
            int tag = (Integer) view.getTag();
            // Tapping the star that is already selected lowers the rating by one. Selected 2, tap
            // star 2 gives 1; selected 0, tap star 0 gives −1, which clears all stars and disables
            // submit.
            int i = tag == selectedStar ? tag - 1 : tag;
            selectedStar = i;
            updateViews();
        }
    }
}
