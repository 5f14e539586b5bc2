/*
 * Callbacks for click, long-click and swipe actions on an item view.
 */
package unnamed;

import android.view.View;

public interface ViewActionListener {
    void onItemClick(View view);
    void onItemLongClick(View view);
    void onItemSwipe(View view);
}
