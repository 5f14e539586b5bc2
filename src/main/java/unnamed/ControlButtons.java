package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** A row of the player menu's buttons: items can be taken out, and the rest share the row. */
public class ControlButtons {
    private final ViewGroup container;

    public ControlButtons(ViewGroup container, boolean bottomRow, View.OnClickListener listener) {
        this.container = container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(listener);
            }
        }
    }

    public void removeItem(int id) {
        View item = container.findViewById(id);
        if (item != null) {
            item.setVisibility(View.GONE);
        }
    }

    /** Lays the shown items out again after some were taken out. */
    public void layoutItems() {
        container.requestLayout();
    }
}
