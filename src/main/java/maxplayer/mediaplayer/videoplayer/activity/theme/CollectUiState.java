/*
 * Collects the view model's UI state flow and renders each state through a UiStateCollector bound
 * to the activity. CollectScope launches it while the activity is started, and cancellation of
 * that scope is the normal way it stops. The state field selects the resume path: 0 starts
 * collect, and 1 continues after a suspension and falls through to the final throw.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.KotlinNothingValueException;
import kotlin.ResultKt;
import kotlinx.coroutines.flow.StateFlow;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
final class CollectUiState extends SuspendLambda implements Function2<Object, Object, Object> {
   int state;
   final ThemeActivity activity;

   CollectUiState(ThemeActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new CollectUiState(this.activity, completion);
   }

   public final Object invoke(CoroutineScope p1, Continuation p2) {
      return ((CollectUiState)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      switch(this.state) {
      case 0:
         ResultKt.throwOnFailure(result);
         StateFlow ui = ThemeActivity.viewModelOf(this.activity).getUi();
         // The collector reads the adapters from the activity on each emission, so setupLists must
         // have run before the first state arrives.
         UiStateCollector collector = new UiStateCollector(this.activity);
         this.state = 1;
         // When collect suspends, the marker is returned to park this coroutine until it is
         // resumed or cancelled.
         if(ui.collect(collector, this) == suspended) {
            return suspended;
         }
         break;
      case 1:
         ResultKt.throwOnFailure(result);
         break;
      default:
         throw new IllegalStateException(StringLookup.lookup("", ""));
      }

      // collecting a state flow never completes normally
      throw new KotlinNothingValueException();
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return invoke((CoroutineScope)p1, (Continuation)p2);
   }
}
