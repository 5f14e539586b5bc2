/*
 * Built through create(), which keeps the FragmentManager that show() later uses; the layout, dim
 * amount and callback are set before show(). onCreateView inflates layoutRes, and onViewCreated
 * passes the inflated root to the callback so the caller can bind its views. onStart, when a
 * dialog window exists, stretches it to full width, pins it to the bottom and applies the dim.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog sliding up from the bottom of the screen: shows the given layout (dimmed behind by the
 * given amount) and hands its views to the callback once created.
 */
public class BottomPopupDialog extends DialogFragment {

    public interface ViewCallback {
        void onViewCreated(View view);
    }

    private FragmentManager fragmentManager;
    /**
     * Must be set before show(), since onCreateView inflates it as is.
     */
    private int layoutRes;
    /**
     * The dim stays at 0.5 unless setDimAmount changes it before the dialog starts.
     */
    private float dimAmount = 0.5f;
    private ViewCallback viewCallback;

    public static BottomPopupDialog create(FragmentManager fragmentManager) {
        BottomPopupDialog dialog = new BottomPopupDialog();
        dialog.fragmentManager = fragmentManager;
        return dialog;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void show() {
        show(fragmentManager, "BottomPopupDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewCallback != null) {
            viewCallback.onViewCreated(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is only sized in onStart, once the dialog and its window exist; a fragment
        // with no dialog skips this.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(android.view.Gravity.BOTTOM);
            window.setDimAmount(dimAmount);
        }
    }
}
