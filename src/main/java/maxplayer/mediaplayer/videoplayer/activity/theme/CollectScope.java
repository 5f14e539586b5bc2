package maxplayer.mediaplayer.videoplayer.activity.theme;

import unnamed.Continuation;
import kotlinx.coroutines.CoroutineScope;
import unnamed.Coroutines;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import unnamed.Suspension;
import kotlin.Unit;
// Starts one collector per view model flow in the given scope.
final class CollectScope extends SuspendLambda implements Function2 {
   int label;
   private Object scope;
   final ThemeActivity activity;

   CollectScope(ThemeActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      CollectScope collectScope = new CollectScope(this.activity, completion);
      collectScope.scope = value;
      return collectScope;
   }

   public final Object invoke(CoroutineScope p1, Continuation p2) {
      return ((CollectScope)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Suspension.getCoroutineSuspended();
      if(this.label != 0) {
         throw new IllegalStateException(StringLookup.lookup("", ""));
      } else {
         ResultKt.throwOnFailure(result);
         CoroutineScope launchScope = (CoroutineScope)this.scope;
         Coroutines.launch(launchScope, null, null, new CollectUiState(this.activity, null), 3, null);
         Coroutines.launch(launchScope, null, null, new CollectNavEvents(this.activity, null), 3, null);
         Coroutines.launch(launchScope, null, null, new CollectUiEvents(this.activity, null), 3, null);
         return Unit.INSTANCE;
      }
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return invoke((CoroutineScope)p1, (Continuation)p2);
   }
}
