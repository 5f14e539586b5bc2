/*
 * Suspend block that reports, as a boxed Boolean, whether ThemeStorage has a local image for the
 * activity. LocalImageCheckCoroutine runs it through withContext on the IO dispatcher and reads
 * the result back on the lifecycle scope to show or hide the check mark. It never suspends itself,
 * so it completes in one pass with state 0.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import unnamed.ThemeStorage;
import kotlin.Unit;
final class LoadLocalFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   int state;
   final ThemeActivity activity;

   LoadLocalFlagCoroutine(ThemeActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoadLocalFlagCoroutine(this.activity, completion);
   }

   public final Object invoke(CoroutineScope p1, Continuation p2) {
      return ((LoadLocalFlagCoroutine)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      if(this.state != 0) {
         throw new IllegalStateException(StringLookup.lookup("", ""));
      } else {
         ResultKt.throwOnFailure(result);
         // Boxed because withContext hands the result back as an Object, which the caller casts to
         // Boolean.
         return Boxing.boxBoolean(ThemeStorage.hasLocalImage(this.activity));
      }
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return invoke((CoroutineScope)p1, (Continuation)p2);
   }
}
