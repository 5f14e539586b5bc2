package unnamed;

import android.view.View;

/** Styles the fast scroller's popup text view (it lies in a FrameLayout). */
public interface PopupStyler {
    void style(View popupView);
}
