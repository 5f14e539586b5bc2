package maxplayer.mediaplayer.videoplayer.activity;

import android.view.View;
import android.widget.TextView;

import unnamed.BinaryFunction;
import unnamed.CoroutineIntrinsics;
import unnamed.Delays;
import unnamed.IntHolder;
import unnamed.LaunchScope;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.Continuation;
import unnamed.SuspendLambdaBase;
import kotlin.Unit;
final class CountDownCoroutine extends SuspendLambdaBase implements BinaryFunction {

    final IntHolder counter;
    final TextView countDownView;
    final InterstitialAdActivity activity;
    int label;

    CountDownCoroutine(IntHolder counter, TextView countDownView, InterstitialAdActivity activity, Continuation completion) {
        super(2, completion);
        this.counter = counter;
        this.countDownView = countDownView;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new CountDownCoroutine(counter, countDownView, activity, completion);
    }

    public final Object invoke(LaunchScope scope, Continuation completion) {
        return ((CountDownCoroutine) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSuspended = CoroutineIntrinsics.getSuspendedMarker();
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
                if (counter.value <= 0) {
                    break finish;
                }
                label = 1;
                if (Delays.delay(1000L, this) == coroutineSuspended) {
                    return coroutineSuspended;
                }
            }
            do {
                counter.value--;
                countDownView.setText(String.valueOf(counter.value));
                if (counter.value <= 0) {
                    break finish;
                }
                label = 1;
            } while (Delays.delay(1000L, this) != coroutineSuspended);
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
        return invoke((LaunchScope) scope, (Continuation) completion);
    }
}
