package org.videolan.vlc.fragments.vtm;

import unnamed.DU;
import unnamed.StringLookup;
import unnamed.TS0;
import unnamed.eo;
import unnamed.lL;
import unnamed.lv0;
import unnamed.rn;
import unnamed.vJ0;

final class ConvertedMp3SyncCoroutine extends vJ0 implements lL {
   int label;
   final VTMMusicListFragment fragment;

   ConvertedMp3SyncCoroutine(VTMMusicListFragment fragment, rn completion) {
      super(2, completion);
      this.fragment = fragment;
   }

   @Override
   public final rn create(Object value, rn completion) {
      return new ConvertedMp3SyncCoroutine(this.fragment, completion);
   }

   public final Object invoke(eo scope, rn completion) {
      return ((ConvertedMp3SyncCoroutine) this.create(scope, completion)).invokeSuspend(TS0.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = DU.e();
      switch (this.label) {
      case 0:
         lv0.b(result);
         VTMMusicListViewModel viewModel = VTMMusicListFragment.getViewModelOf(this.fragment);
         this.label = 1;
         if (viewModel.syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce(this) == suspended) {
            return suspended;
         }
         break;
      case 1:
         lv0.b(result);
         break;
      default:
         throw new IllegalStateException(StringLookup.decode("", ""));
      }

      return TS0.a;
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      return this.invoke((eo) p1, (rn) p2);
   }
}
