package maxplayer.mediaplayer.videoplayer.activity.theme;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringLookup;
import unnamed.ViewModelOwner;

public final class DefaultViewModelFactory extends Lambda implements Function0 {
   final ViewModelOwner owner;

   public DefaultViewModelFactory(ViewModelOwner owner) {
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
