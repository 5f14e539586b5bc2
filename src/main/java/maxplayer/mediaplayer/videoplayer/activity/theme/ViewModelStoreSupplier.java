package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringLookup;
import unnamed.ViewModelOwner;
import unnamed.ViewModelStore;

public final class ViewModelStoreSupplier extends Lambda implements Function0 {
   final ViewModelOwner owner;

   public ViewModelStoreSupplier(ViewModelOwner owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final ViewModelStore invoke() {
      ViewModelStore store = this.owner.getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(store, StringLookup.lookup("", ""));
      return store;
   }
}
