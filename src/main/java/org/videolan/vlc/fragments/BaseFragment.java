/*
 * Base class for the app's fragments that keeps attachment and saved-state flags current across
 * the lifecycle, so subclasses can check isAlive and hasSavedState before they touch the activity.
 * When MainActivity is the host, onViewCreated sets its toolbar from isToolbarVisible. In onResume
 * it shows a back arrow or the drawer icon according to isSubFragment. Subclasses change this by
 * overriding the boolean hooks and the empty refresh callbacks.
 */
package org.videolan.vlc.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.AliveAware;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.StringLookup;

public abstract class BaseFragment extends Fragment implements AliveAware {

    private boolean detached;

    /**
     * True from onSaveInstanceState or onStop until the next onStart or onResume.
     */
    protected boolean hasSavedState() {
        return stateSaved;
    }

    private boolean stateSaved = false;

    private long lastClickTime = 0;

    private final long clickIntervalMs = 600;

    /**
     * Throttles taps: returns true within 600 ms of the last accepted tap, and only accepted taps
     * move the timestamp, so taps at 1000, 1400 and 1700 ms give false, true, false.
     */
    protected boolean isDoubleClick() {

        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }


    protected boolean isSubFragment() {
        return false;
    }

    /**
     * Locked only while a MainActivity host reports player mode; any other host gives false.
     */
    protected boolean isFragmentLocked() {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).isInPlayerMode();
        }
        return false;
    }

    protected boolean isToolbarVisible() {
        return false;
    }

    public void onRefresh() {}

    /** Called once a long operation's progress dialog closed; a list that must load again overrides it. */
    public void refreshData() {}

    /** The toolbar's home button was pressed; true when the screen handled it (else the activity goes back). */
    protected boolean handleHomeClick() {
        return false;
    }

    /**
     * Alive needs the fragment attached and an activity that exists and is not finishing.
     */
    @Override
    public boolean isAlive() {
        return !detached && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Logger.debug(StringLookup.lookup("", ""), StringLookup.lookup("", "") + getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }

    @Override
    public void onResume() {
        stateSaved = false;
        super.onResume();
        Logger.debug(StringLookup.lookup("", ""), StringLookup.lookup("", "") + getClass().getSimpleName());
        if (isAlive()) {
            // Transparent system bars are set only below Android 11 (API R).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                DisplayUtils.setTransparentSystemBars(getActivity());
            }
        }

        // Sub-screens show a back arrow in MainActivity's toolbar, top-level screens the drawer
        // icon.
        if (isSubFragment()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showBackArrow();
            }


        }else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showDrawerIcon();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        stateSaved = false;
        Logger.debug(StringLookup.lookup("", ""), StringLookup.lookup("", "") + getClass().getSimpleName());
    }



    @Override
    public void onStop() {
        stateSaved = true;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarVisible(isToolbarVisible());
        }
        super.onViewCreated(view, savedInstanceState);
    }


}
