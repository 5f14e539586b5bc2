/*
 * Moves the first-time guide hand once the guide animation starts repeating. On the first repeat
 * it turns off the activity's hint flag and raises the hand 400 pixels over 400 ms. It then drops
 * the hand back to 0 over 2000 ms with a bounce, and when the bounce ends it asks the activity to
 * dismiss the guide. All activity state is reached through the activity's static access methods,
 * and the hint flag limits the sequence to one run.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.animation.Animator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;

/**
 * Moves the hand of the first-time guide each time the guide animation repeats.
 */
public final class ShortsVideoPlayerActivity$ShortsHintAnimationListener implements Animator.AnimatorListener {

    final ShortsVideoPlayerActivity activity;

    ShortsVideoPlayerActivity$ShortsHintAnimationListener(ShortsVideoPlayerActivity activity) {
        this.activity = activity;
    }

    private static void startBounceAnimation(ShortsVideoPlayerActivity activity) {
        ShortsVideoPlayerActivity.accessBinding(activity).guideHand.animate()
                .translationY(0.0f).setDuration(2_000L)
                .setInterpolator(new BounceInterpolator())
                .withEndAction(() -> {
                    onBounceFinished(activity);
                })
                .start();
    }

    private static void onBounceFinished(ShortsVideoPlayerActivity activity) {
        ShortsVideoPlayerActivity.accessDismissFirstGuide(activity);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Clearing the flag before animating means later repeats of the looping guide animation
        // skip this block, so the raise-and-bounce sequence runs once per activity.
        if (ShortsVideoPlayerActivity.accessHintAnimationEnabled(activity)) {
            ShortsVideoPlayerActivity.accessSetHintAnimationEnabled(activity, false);
            ShortsVideoPlayerActivity.accessBinding(activity).guideHand.animate()
                    .translationY(-400f).setDuration(400L)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(() -> {
                        startBounceAnimation(activity);
                    })
                    .start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
