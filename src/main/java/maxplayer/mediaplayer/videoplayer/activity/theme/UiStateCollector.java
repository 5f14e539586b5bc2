/*
 * Renders each UI state from the view model. It pushes the categories and the selected category id
 * into the categories adapter, then the themes with their thumbnail states and applied-theme
 * details into the themes adapter, and finally toggles the empty view. Both adapters are read from
 * the activity at emit time, so setupLists must have created them first; otherwise the
 * uninitialized-property exception is thrown.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import unnamed.CategoriesAdapter;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;
import unnamed.ThemeUiState;
import unnamed.ThemesAdapter;
import kotlin.Unit;
final class UiStateCollector implements FlowCollector {
   final ThemeActivity activity;

   public final Object emit(ThemeUiState state, Continuation completion) {
      CategoriesAdapter categories = ThemeActivity.getCategoriesAdapter(this.activity);
      if(categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
         categories = null;
      }

      categories.submit(state.getCategories(), state.getSelectedCategoryId());
      ThemesAdapter themes = ThemeActivity.getThemesAdapter(this.activity);
      if(themes == null) {
         Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
         themes = null;
      }

      themes.submit(state.getThemes(), state.getThumbStates(), state.getApplyBgPath(), state.getAppliedThumbThemeId(), state.getAppliedThumbVer());
      // The empty view appears only once loading has finished. For example, no themes with loading
      // true keeps the list shown, while no themes with loading false gives isEmpty true.
      boolean isEmpty = state.getThemes().isEmpty() && !state.getLoading();
      ThemeActivity.setEmptyState(this.activity, isEmpty);
      return Unit.INSTANCE;
   }

   @Override
   public Object emit(Object value, Continuation completion) {
      return emit((ThemeUiState)value, completion);
   }

   UiStateCollector(ThemeActivity activity) {
      this.activity = activity;
   }
}
