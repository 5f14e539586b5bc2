/*
 * Supplies CreationExtras to ViewModelLazy. If an extras producer was given and returns non-null
 * extras, those are used; otherwise the activity's default creation extras apply. ThemeActivity
 * builds it with a null producer, so on that screen the defaults are always taken.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringLookup;
import androidx.activity.ComponentActivity;

public final class ViewModelExtrasSupplier extends Lambda<Object> implements Function0<Object> {
   final Function0 extrasProducer;
   final ComponentActivity owner;

   public ViewModelExtrasSupplier(Function0 extrasProducer, ComponentActivity owner) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.owner = owner;
   }

   @Override
   public final CreationExtras invoke() {
      Function0 producer = this.extrasProducer;
      if(producer != null) {
         CreationExtras extras = (CreationExtras)producer.invoke();
         if(extras != null) {
            return extras;
         }
      }

      // Reached when there is no producer or it returned null; a null default is rejected by the
      // check below.
      CreationExtras defaults = this.owner.getDefaultViewModelCreationExtras();
      Intrinsics.checkNotNullExpressionValue(defaults, StringLookup.lookup("", ""));
      return defaults;
   }
}
