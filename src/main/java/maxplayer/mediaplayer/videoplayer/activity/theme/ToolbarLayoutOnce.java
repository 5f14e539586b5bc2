/*
 * Registered by setupTopContent alongside ViewLayoutOnce. On the toolbar's next layout it removes
 * itself and passes the toolbar, top content and app bar to onLayoutSettled, which recomputes the
 * collapsing header height. Because it is removed first, later toolbar layouts never call it
 * again.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

// Recomputes the header height once, after the toolbar has been laid out.
public final class ToolbarLayoutOnce implements View.OnLayoutChangeListener {
   final Toolbar toolbar;
   final ThemeActivity activity;
   final View view;
   final AppBarLayout appBarLayout;

   ToolbarLayoutOnce(Toolbar toolbar, ThemeActivity activity, View view, AppBarLayout appBarLayout) {
      this.toolbar = toolbar;
      this.activity = activity;
      this.view = view;
      this.appBarLayout = appBarLayout;
   }

   @Override
   public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      this.toolbar.removeOnLayoutChangeListener(this);
      ThemeActivity.onLayoutSettled(this.toolbar, this.activity, this.view, this.appBarLayout);
   }
}
