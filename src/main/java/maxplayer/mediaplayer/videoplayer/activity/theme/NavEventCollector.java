/*
 * Turns each navigation event from the view model into a start of ThemePreviewActivity with the
 * theme id, category id and version that the event carries. It uses request code 18217, so
 * onActivityResult finishes the theme screen when the preview returns RESULT_OK. Only NavTarget
 * events are handled; any other ThemeNav subtype throws NoWhenBranchMatchedException.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import unnamed.ThemeNav;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
final class NavEventCollector implements FlowCollector {
   final ThemeActivity activity;

   public final Object emit(ThemeNav event, Continuation completion) {
      if(event instanceof ThemeNav.NavTarget) {
         ThemeNav.NavTarget preview = (ThemeNav.NavTarget)event;
         ThemePreviewActivity.launcher.start(this.activity, 2, preview.getThemeId(), preview.getCategoryId(), Boxing.boxInt(preview.getVersion()), 18217);
         return Unit.INSTANCE;
      } else {
         throw new NoWhenBranchMatchedException();
      }
   }

   @Override
   public Object emit(Object value, Continuation completion) {
      return emit((ThemeNav)value, completion);
   }

   NavEventCollector(ThemeActivity activity) {
      this.activity = activity;
   }
}
