/*
 * Fragment base that tracks whether it is attached and whether its state has been saved or
 * stopped, so subclasses can check before acting. destroyed follows onAttach and onDetach and
 * feeds isAlive, which also needs a non-null, non-finishing activity. active turns true in
 * onSaveInstanceState and onStop and false in onStart and onResume, and isActive2 exposes it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements ActivityHost {
    private boolean active = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        destroyed = false;
    }

    @Override
    public void onDetach() {
        destroyed = true;
        super.onDetach();
    }

    @Override
    public void onResume() {
        active = false;
        super.onResume();
        if (isAlive() && Build.VERSION.SDK_INT < 30) {
            DisplayUtils.setLowProfileUi(getActivity());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        active = true;
        super.onSaveInstanceState(bundle);
    }


    @Override
    public boolean isAlive(){
        return !destroyed && getActivity() != null && !getActivity().isFinishing();
    }


    private boolean destroyed;

    @Override
    public void onStart() {
        super.onStart();
        active = false;
    }

    @Override
    public void onStop() {
        active = true;
        super.onStop();
    }

    protected boolean isActive2() {
        return active;
    }

    public void onReady() {

    }

}
