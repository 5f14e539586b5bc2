package maxplayer.mediaplayer.videoplayer.activity.theme;

import unnamed.Boxing;
import unnamed.Continuation;
import unnamed.FlowCollector;
import unnamed.NavEvent;
import unnamed.UnexpectedEventException;
import kotlin.Unit;
final class NavEventCollector implements FlowCollector {
   final ThemeActivity activity;

   public final Object emit(NavEvent event, Continuation completion) {
      if(event instanceof NavEvent.OpenPreview) {
         NavEvent.OpenPreview preview = (NavEvent.OpenPreview)event;
         ThemePreviewActivity.launcher.start(this.activity, 2, preview.getThemeId(), preview.getCategoryId(), Boxing.boxInt(preview.getVersion()), 18217);
         return Unit.INSTANCE;
      } else {
         throw new UnexpectedEventException();
      }
   }

   @Override
   public Object emit(Object value, Continuation completion) {
      return emit((NavEvent)value, completion);
   }

   NavEventCollector(ThemeActivity activity) {
      this.activity = activity;
   }
}
