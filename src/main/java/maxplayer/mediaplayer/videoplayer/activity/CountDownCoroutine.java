/*
 * Counts a TextView down once per second, then shows the interstitial's close button. The shared
 * IntRef holds the remaining seconds. invokeSuspend works as a state machine: label 0 is the first
 * entry and label 1 a resume after a delay. When the count reaches zero, the countdown view is
 * hidden and the activity's close button made visible.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.DelayKt;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
final class CountDownCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Seeded by InterstitialAdActivity with the starting count.
     */
    final Ref.IntRef counter;
    final TextView countDownView;
    final InterstitialAdActivity activity;
    /**
     * 0 before the first delay, 1 when resuming after one; any other value throws.
     */
    int label;

    CountDownCoroutine(Ref.IntRef counter, TextView countDownView, InterstitialAdActivity activity, Continuation completion) {
        super(2, completion);
        this.counter = counter;
        this.countDownView = countDownView;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Copies the captured state into a fresh instance bound to the new continuation.
        return new CountDownCoroutine(counter, countDownView, activity, completion);
    }

    public final Object invoke(CoroutineScope scope, Continuation completion) {
        return ((CountDownCoroutine) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Ticks the counter down once per second, then swaps the countdown for the close button
        finish:
        {
            if (label != 0) {
                if (label != 1) {
                    throw new IllegalStateException(StringLookup.resolve("", ""));
                }
                ResultKt.throwOnFailure(result);
            } else {
                ResultKt.throwOnFailure(result);
                // A count already at zero or below goes straight to revealing the close button.
                if (counter.element <= 0) {
                    break finish;
                }
                label = 1;
                // If delay suspends, the method returns and is re-entered with label 1, landing in
                // the loop below.
                if (DelayKt.delay(1000L, this) == coroutineSuspended) {
                    return coroutineSuspended;
                }
            }
            // Example: starting at 3, the view shows 2, 1, then 0 at one-second intervals, and 0
            // exits the loop; a delay that returns without suspending just loops again.
            do {
                counter.element--;
                countDownView.setText(String.valueOf(counter.element));
                if (counter.element <= 0) {
                    break finish;
                }
                label = 1;
            } while (DelayKt.delay(1000L, this) != coroutineSuspended);
            return coroutineSuspended;
        }
        countDownView.setVisibility(View.GONE);
        View close = InterstitialAdActivity.getCloseButton(activity);
        if (close != null) {
            close.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return invoke((CoroutineScope) scope, (Continuation) completion);
    }
}
