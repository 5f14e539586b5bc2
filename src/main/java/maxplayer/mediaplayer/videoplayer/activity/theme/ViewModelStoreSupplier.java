/*
 * Gives ViewModelLazy the activity's ViewModelStore on demand, so the ThemeViewModel is stored in
 * and reused from that store. invoke runs only when the view model is first read, and a null store
 * fails the not-null check.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringLookup;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

public final class ViewModelStoreSupplier extends Lambda<Object> implements Function0<Object> {
   final ComponentActivity owner;

   public ViewModelStoreSupplier(ComponentActivity owner) {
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
