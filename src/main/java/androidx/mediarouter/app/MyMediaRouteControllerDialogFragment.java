/*
 * Shows a controller dialog of type i and, when the "showCastNewBtn" argument is true, sets this
 * fragment as its l0 click listener. A click then reaches VideoPlayerActivity.onCastNewClick,
 * followed by G. Configuration changes call L on the dialog, and onStop calls s(false).
 */
package androidx.mediarouter.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

public class MyMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment
        implements View.OnClickListener {

    private i dialog;
    private boolean showCastNewBtn;

    public MyMediaRouteControllerDialogFragment() {
        Q(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new i(getContext());

        if (showCastNewBtn) {
            dialog.l0 = this;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();

        // Clicks are ignored when the host activity is of any other type.
        if (activity instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) activity).onCastNewClick();

            this.G();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (dialog != null) {
            dialog.L();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, which runs before onCreateDialog, so the flag is set by the time the
        // dialog is built; it stays false when there are no arguments or no key.
        if (getArguments() != null) {
            showCastNewBtn = getArguments().getBoolean("showCastNewBtn", false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (dialog != null) {
            dialog.s(false);
        }
    }

}
