/*
 * Searches depth first for an AppBarLayout under the given root, or under the window's decor view
 * when root is null, and expands or collapses it without animation. It does nothing when the
 * activity is null or no app bar is found.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/** Lays out the screen's top bar when the Video tab changes page: the app bar shown (expanded) or collapsed. */
public class SystemUiHelper {

    public static void applyLayout(Activity activity, boolean expanded, View root) {
        if (activity == null) {
            return;
        }
        View start = root != null ? root : activity.getWindow().getDecorView();
        AppBarLayout appBar = findAppBar(start);
        if (appBar != null) {
            appBar.setExpanded(expanded, false);
        }
    }

    private static AppBarLayout findAppBar(View view) {
        if (view instanceof AppBarLayout) {
            return (AppBarLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are searched in order, each subtree fully before the next, so the first app
            // bar met in that order is the one returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                AppBarLayout found = findAppBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
