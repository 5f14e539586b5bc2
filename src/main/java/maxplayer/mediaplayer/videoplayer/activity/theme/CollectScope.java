/*
 * Runs as the block handed to repeatOnLifecycle, so each time the activity reaches started it
 * receives a fresh coroutine scope. On that scope it launches three sibling collectors, for UI
 * state, navigation events and UI events, and then returns at once. The scope keeps them running
 * until the lifecycle drops below started, and at that point all three are cancelled together.
 * create stores the incoming scope so that invokeSuspend can launch into it.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;
// Starts one collector per view model flow in the given scope.
final class CollectScope extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Stays at 0 because nothing here suspends; a second resume throws.
    */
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
      // Keeps the scope given by repeatOnLifecycle; launching into it ties the collectors'
      // lifetime to the started state.
      collectScope.scope = value;
      return collectScope;
   }

   public final Object invoke(CoroutineScope p1, Continuation p2) {
      return ((CollectScope)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      if(this.label != 0) {
         throw new IllegalStateException(StringLookup.lookup("", ""));
      } else {
         ResultKt.throwOnFailure(result);
         CoroutineScope launchScope = (CoroutineScope)this.scope;
         // Each launch uses the default context and start, so the three collectors run
         // concurrently and independently of one another.
         BuildersKt.launch(launchScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectUiState(this.activity, null));
         BuildersKt.launch(launchScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectNavEvents(this.activity, null));
         BuildersKt.launch(launchScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectUiEvents(this.activity, null));
         return Unit.INSTANCE;
      }
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return invoke((CoroutineScope)p1, (Continuation)p2);
   }
}
