/*
 * Bottom sheet dialog that applies a collapsed peek height, bottom gravity and a fixed content
 * height when these are positive, and dismisses itself when the sheet is swiped hidden. The
 * sheet's BottomSheetBehavior is looked up from the design_bottom_sheet view and cached. The peek
 * height and callback are applied in onCreate, after super.onCreate has built that view.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import maxplayer.mediaplayer.videoplayer.R;

public class PeekSheetDialog extends BottomSheetDialog {
    private final int peekHeight, height;
    private Window window;
    private BottomSheetBehavior behavior;

    public PeekSheetDialog(Context context, int peekHeight, int height) {
        super(context);
        window = getWindow();
        this.peekHeight = peekHeight;
        this.height = height;
    }


    /**
     * Returns null without caching while the sheet view is not in the window yet, so a later call
     * tries again.
     */
    private BottomSheetBehavior findBehavior() {
        if (behavior != null) return behavior;
        View bottomSheetView = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheetView == null) return null;
        behavior = BottomSheetBehavior.from(bottomSheetView);
        return behavior;
    }

    private void addSheetCallback() {
        if (findBehavior() != null) {
            behavior.addBottomSheetCallback(sheetCallback);
        }
    }

    // Dismisses the dialog once the sheet is hidden and resets the sheet to collapsed
    private final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                // Resets the sheet to collapsed so that the next show starts at the peek height
                // rather than hidden.
                BottomSheetBehavior.from(view).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(View view, float v) {

        }
    };


    private void setBottomGravity() {
        // Zero or negative keeps the window's default gravity.
        if (height <= 0) return;
        window.setGravity(Gravity.BOTTOM);
    }

    private void applyPeekHeight() {
        // Zero or negative keeps the behavior's default peek height.
        if (peekHeight <= 0) return;
        if (findBehavior() != null) {
           behavior.setPeekHeight(peekHeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyPeekHeight();
        setBottomGravity();
        addSheetCallback();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // The height is written into the view's layout params after super has attached the view. A
        // view with no params keeps its own size.
        if (view != null && height > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = height;
            }

        }
    }
}
