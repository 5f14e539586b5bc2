package maxplayer.mediaplayer.videoplayer.activity.theme;

import unnamed.CategoriesAdapter;
import unnamed.Continuation;
import unnamed.FlowCollector;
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

      categories.submit(state.getCategories(), state.getSelectedCategory());
      ThemesAdapter themes = ThemeActivity.getThemesAdapter(this.activity);
      if(themes == null) {
         Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
         themes = null;
      }

      themes.submit(state.getThemes(), state.getPreviewUris(), state.getCustomPath(), state.getSelectedId(), state.getDefaults());
      boolean isEmpty = state.getThemes().isEmpty() && !state.isLoading();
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
