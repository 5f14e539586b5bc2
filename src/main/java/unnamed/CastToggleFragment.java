/*
 * Shows one checkable toggle whose state is kept in a boolean shared preference. Turning it on
 * needs a successful biometric prompt, while turning it off takes effect at once. The fragment is
 * its own click and auth listener, so BiometricHelper reports back through onSuccess, onError and
 * onFailure. The navigating and pendingNavigation flags link onPause and onResume: a pause the
 * fragment did not cause itself marks a pending lock, and the next resume shows a PinLockFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.CheckableImageView;

import maxplayer.mediaplayer.videoplayer.R;

public class CastToggleFragment extends BaseFragment implements View.OnClickListener, BiometricHelper.AuthListener {

    private boolean checked;
    private boolean navigating;
    /**
     * Set by onPause and consumed once by the next onResume.
     */
    private boolean pendingNavigation = false;
    private CheckableImageView toggleButton;

    public CastToggleFragment() {
        this.checked = false;
        this.navigating = false;
    }

    private void registerListener() {
        // Starts authentication with this fragment as both host and callback receiver; the result
        // arrives in onSuccess, onFailure or onError.
        BiometricHelper.getInstance(this.getActivity()).authenticate(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.ek, container, false);
        ActionBar SupportActionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        SupportActionBar.setDisplayHomeAsUpEnabled(true);
        SupportActionBar.setDisplayShowHomeEnabled(true);
        SupportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        SupportActionBar.setSubtitle(null);
        SupportActionBar.setTitle(R.string.a34);
        this.setHasOptionsMenu(true);
        this.toggleButton = (CheckableImageView) view.findViewById(R.id.ed);
        this.toggleButton.setOnClickListener(this);
        // Cleared for each new view so a flag left from an earlier view does not stop onPause from
        // marking a pending lock.
        this.navigating = false;

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            if (!isActive2())
                this.getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // When the fragment starts a pause itself, such as by opening biometric settings, it sets
        // navigating first, so returning does not trigger the lock.
        if (!navigating) {
            pendingNavigation = true;
        }
    }

    @Override
    public void onSuccess() {
        if (!isAlive()) {
            return;
        }
        // Reached only after authentication, which is the only path that turns the toggle on.
        CastToggleFragment.this.checked = true;
        CastToggleFragment.this.toggleButton.setChecked(this.checked);
        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), this.checked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before the check so the next pause counts as leaving, unless a later step sets it
        // again.
        navigating = false;

        if (pendingNavigation && isAlive()) {
            pendingNavigation = false;

            // Set before showing the lock fragment so a pause caused by showing it does not queue
            // another lock.
            navigating = true;
            PinLockFragment pinLockFragment = PinLockFragment.newInstance(4);
            org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), pinLockFragment, true);
        }
    }

    @Override
    public void onError(CharSequence errorText) {
        if (!isAlive()) {
            return;
        }
        ToastUtils.showCenteredToast(errorText.toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned toggleButton, so the button shows the saved value;
        // the default is false.
        CastToggleFragment.this.checked = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
        CastToggleFragment.this.toggleButton.setChecked(CastToggleFragment.this.checked);
    }

    @Override
    public void onFailure() {
        if (!isAlive()) {
            return;
        }
        ToastUtils.showCenteredToastRes(R.string.jx);
    }

    @Override
    public void onClick(View view) {

        if (!isAlive()) {
            return;
        }
        if (view.getId() == R.id.ed) {
            if (!CastToggleFragment.this.checked) {
                // When the helper reports 2, the settings screen opens instead of the prompt, and
                // navigating is set so the return does not raise the lock.
                if (BiometricHelper.getInstance(this.getActivity()).getCanAuthenticate() == 2) {
                    BiometricHelper.getInstance(this.getActivity()).openBiometricSettings();
                    navigating = true;
                } else {
                    this.registerListener();
                }
                return;
            }

            // Turning off needs no authentication and is saved right away.
            CastToggleFragment.this.checked = false;
            CastToggleFragment.this.toggleButton.setChecked(CastToggleFragment.this.checked);
            SharedPrefs.putBoolean2(StringDecoder.decode("", ""), CastToggleFragment.this.checked);
        }

    }
}
