/*
 * Runs the view model's one-time converted-MP3 sync for when the music list finishes loading, as a
 * coroutine body that VTMMusicListFragment's cache-sync job launches. invokeSuspend is a resumable
 * state machine: label 0 starts the call, and label 1 means the call suspended and has now
 * resumed.
 */
package org.videolan.vlc.fragments.vtm;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import unnamed.StringLookup;

final class ConvertedMp3SyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Resume point: 0 before the sync call, 1 after it; any other value is rejected.
    */
   int label;
   final VTMMusicListFragment fragment;

   ConvertedMp3SyncCoroutine(VTMMusicListFragment fragment, Continuation completion) {
      super(2, completion);
      this.fragment = fragment;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ConvertedMp3SyncCoroutine(this.fragment, completion);
   }

   public final Object invoke(CoroutineScope scope, Continuation completion) {
      return ((ConvertedMp3SyncCoroutine) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      switch (this.label) {
      case 0:
         ResultKt.throwOnFailure(result);
         VTMMusicListViewModel viewModel = VTMMusicListFragment.getViewModelOf(this.fragment);
         this.label = 1;
         // label is set to 1 before the call so that a resume lands in case 1; returning the
         // suspended marker hands control back until the sync completes.
         if (viewModel.syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce(this) == suspended) {
            return suspended;
         }
         break;
      case 1:
         ResultKt.throwOnFailure(result);
         break;
      default:
         throw new IllegalStateException(StringLookup.decode("", ""));
      }

      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return this.invoke((CoroutineScope) p1, (Continuation) p2);
   }
}
