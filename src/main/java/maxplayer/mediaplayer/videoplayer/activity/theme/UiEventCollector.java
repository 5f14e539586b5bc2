/*
 * Stateless collector that shows a toast for each UI event, using the value carried by a
 * ToastEvent. CollectUiEvents shares its single INSTANCE across runs. Any UiEvent that is not a
 * ToastEvent throws NoWhenBranchMatchedException.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import unnamed.ToastUtils;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
final class UiEventCollector implements FlowCollector {
   public static final UiEventCollector INSTANCE = new UiEventCollector();

   public final Object emit(ThemeViewModel.UiEvent event, Continuation completion) {
      if(event instanceof ThemeViewModel.UiEvent.ToastEvent) {
         ToastUtils.showToastRes(((ThemeViewModel.UiEvent.ToastEvent)event).getValue());
         return Unit.INSTANCE;
      } else {
         throw new NoWhenBranchMatchedException();
      }
   }

   @Override
   public Object emit(Object value, Continuation completion) {
      return emit((ThemeViewModel.UiEvent)value, completion);
   }
}
