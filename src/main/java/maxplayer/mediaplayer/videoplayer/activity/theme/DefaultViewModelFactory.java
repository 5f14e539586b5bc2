/*
 * Supplies the activity's default ViewModelProvider.Factory on demand. ThemeActivity passes it to
 * ViewModelLazy, which calls invoke only when the view model is first requested, so reading the
 * factory waits until then. A null factory is rejected by the not-null check.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringLookup;
import androidx.activity.ComponentActivity;

public final class DefaultViewModelFactory extends Lambda<Object> implements Function0<Object> {
   final ComponentActivity owner;

   public DefaultViewModelFactory(ComponentActivity owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory factory = this.owner.getDefaultViewModelProviderFactory();
      Intrinsics.checkNotNullExpressionValue(factory, StringLookup.lookup("", ""));
      return factory;
   }
}
