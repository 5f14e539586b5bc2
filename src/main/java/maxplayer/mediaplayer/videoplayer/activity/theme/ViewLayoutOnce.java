package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

// Recomputes the header height once, after the top content has been laid out.
public final class ViewLayoutOnce implements View.OnLayoutChangeListener {
   final View view;
   final Toolbar toolbar;
   final ThemeActivity activity;
   final AppBarLayout appBarLayout;

   ViewLayoutOnce(View view, Toolbar toolbar, ThemeActivity activity, AppBarLayout appBarLayout) {
      this.view = view;
      this.toolbar = toolbar;
      this.activity = activity;
      this.appBarLayout = appBarLayout;
   }

   @Override
   public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      this.view.removeOnLayoutChangeListener(this);
      ThemeActivity.onLayoutSettled(this.toolbar, this.activity, this.view, this.appBarLayout);
   }
}
