package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Tracks attachment for isAlive and an active flag for isActive2.
 */
public abstract class BaseFragment extends Fragment implements ActivityHost {
    private boolean active = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared on attach, so a fragment attached again counts as alive.
        destroyed = false;
    }

    @Override
    public void R0() {
        destroyed = true;
        super.R0();
    }

    @Override
    public void e1() {
        active = false;
        super.e1();
        // Below API 30, low-profile UI is reapplied here while the fragment is still alive.
        if (isAlive() && Build.VERSION.SDK_INT < 30) {
            DisplayUtils.setLowProfileUi(getActivity());
        }
    }


    @Override
    public void f1(Bundle bundle) {
        active = true;
        super.f1(bundle);
    }


    @Override
    public boolean isAlive(){
        // Also false once the activity is missing or finishing.
        return !destroyed && getActivity() != null && !getActivity().isFinishing();
    }


    private boolean destroyed;

    @Override
    public void g1() {
        super.g1();
        active = false;
    }

    @Override
    public void h1() {
        active = true;
        super.h1();
    }

    protected boolean isActive2() {
        return active;
    }

    public void onReady() {

    }

}
