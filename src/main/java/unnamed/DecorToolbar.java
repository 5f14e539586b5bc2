/*
 * Declares the toolbar contract a window decor drives: attaching a menu with its presenter
 * callback, opening or closing overflow and popup menus, collapsing action views, and setting
 * navigation icon, window callback and title.
 */
package unnamed;

import android.view.Menu;
import android.view.Window;

public interface DecorToolbar {
    void setMenu(Menu menu, androidx.appcompat.view.menu.MenuPresenter.Callback callback);
    boolean canShowOverflowMenu();
    void dismissPopupMenus();
    boolean hasExpandedActionView();
    boolean isOverflowMenuShowing();
    boolean showOverflowMenu();
    boolean hideOverflowMenu();
    void setNavigationIcon(int resId);
    void collapseActionView();

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);
}
