/*
 * Collects the view model's one-off UI event flow and passes each event to the shared
 * UiEventCollector, which shows toasts. Like its sibling collectors it is launched by CollectScope
 * and runs only while the activity is started. state is 0 before collect begins and 1 once it
 * resumes after suspending; the method returns Unit only after the flow completes.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
final class CollectUiEvents extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Resume label; values other than 0 and 1 are rejected with IllegalStateException.
    */
   int state;
   final ThemeActivity activity;

   CollectUiEvents(ThemeActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new CollectUiEvents(this.activity, completion);
   }

   public final Object invoke(CoroutineScope p1, Continuation p2) {
      return ((CollectUiEvents)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      switch(this.state) {
      case 0:
         ResultKt.throwOnFailure(result);
         Flow uiEvents = ThemeActivity.viewModelOf(this.activity).getUiEvents();
         // The collector holds no activity reference, so one shared instance serves every run.
         UiEventCollector collector = UiEventCollector.INSTANCE;
         this.state = 1;
         if(uiEvents.collect(collector, this) == suspended) {
            return suspended;
         }
         break;
      case 1:
         ResultKt.throwOnFailure(result);
         break;
      default:
         throw new IllegalStateException(StringLookup.lookup("", ""));
      }

      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return invoke((CoroutineScope)p1, (Continuation)p2);
   }
}
