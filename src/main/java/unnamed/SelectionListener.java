/*
 * Dialog click listener that stores the clicked index in a shared AtomicInteger. Other code
 * holding the same AtomicInteger can then read the choice from any thread.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final AtomicInteger selection;

    public SelectionListener(final AtomicInteger selection) {
        this.selection = selection;
    }

    /**
     * For list items, which is the item position. Button clicks pass negative constants such as
     * DialogInterface.BUTTON_POSITIVE (-1), which are stored the same way.
     */
    @Override public final void onClick(final DialogInterface dialog, final int which) {
        this.selection.set(which);
    }
}
