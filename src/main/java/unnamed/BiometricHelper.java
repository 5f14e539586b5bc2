/*
 * Runs device biometric checks and prompts through one process-wide instance whose activity is
 * replaced on each getInstance call. On API 28 and above it uses androidx BiometricManager and
 * BiometricPrompt. On API 23 to 27 it uses FingerprintManagerCompat with its own cancellable
 * dialog. Below 23 every check reports unavailable and authenticate does nothing. Both paths
 * report to an AuthListener, and the fallback path keeps the pending CancellationSignal and the
 * open dialog in fields that cancelAuthentication and AuthCallback clear. openBiometricSettings
 * separately launches a settings screen chosen from Build.BRAND.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Executor;

import maxplayer.mediaplayer.videoplayer.R;

public class BiometricHelper {
    /**
     * Created lazily from the activity on first use and reused afterwards, even after getInstance
     * swaps in another activity.
     */
    private BiometricManager biometricManager;
    /**
     * Non-null only while a fallback fingerprint request is pending; cancelAuthentication uses it
     * to stop that request.
     */
    private CancellationSignal cancellationSignal;
    private static BiometricHelper instance;
    private Activity activity;
    private FingerprintManagerCompat fingerprintManager;
    /**
     * The fallback dialog while it is showing; nulled on dismiss, so later cancel or callback code
     * does not dismiss it twice.
     */
    private AlertDialog dialog;
    /**
     * Brand substrings that openBiometricSettings tests in order against Build.BRAND, ignoring
     * case.
     */
    private final String vendorKeyA = StringDecoder.decode("", "");
    private final String vendorKeyB = StringDecoder.decode("", "");
    private final String vendorKeyC = StringDecoder.decode("", "");
    private final String vendorKeyD = StringDecoder.decode("", "");
    private final String vendorKeyE = StringDecoder.decode("", "");
    private final String vendorKeyF = StringDecoder.decode("", "");

    private BiometricHelper(Activity activity) {
        this.activity = activity;
    }

    public interface AuthListener {
        void onSuccess();
        void onError(CharSequence errString);
        void onFailure();
    }

    /**
     * Upper-cases both strings before the substring test, so "abc" matches the brand "xAbCx"; a
     * null argument throws.
     */
    private boolean containsIgnoreCase(String content, String text) {
        content = content.toUpperCase();
        text = text.toUpperCase();
        return content.contains(text);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Every call rebinds the
     * instance to the given activity, so later prompts and dialogs attach to the latest caller.
     */
    public static synchronized BiometricHelper getInstance(Activity activity) {
        if (instance == null)
            instance = new BiometricHelper(activity);
        instance.activity = activity;
        return instance;
    }

    /**
     * Both fields are nulled after use, so a second call does nothing. A BiometricPrompt started
     * on API 28+ never sets these fields and is not stopped here.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns 0 when biometrics are unavailable (also below API 23 or on any exception), 1 when
     * ready and 2 when hardware exists but nothing is enrolled.
     */
    public int getCanAuthenticate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (biometricManager == null) {
                    biometricManager = BiometricManager.from(activity);
                }
                // 0 (BIOMETRIC_SUCCESS) maps to 1 and 11 (BIOMETRIC_ERROR_NONE_ENROLLED) maps to
                // 2; any other status falls through to 0.
                switch (biometricManager.canAuthenticate()) {
                    case 0:
                        return 1;
                    case 11:
                        return 2;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (fingerprintManager == null) {
                    fingerprintManager = FingerprintManagerCompat.from(ApplicationState.getAppContext());
                }
                // Without hardware this falls through to 0. With hardware, enrolled fingerprints
                // give 1 and none give 2, matching the codes of the branch above.
                if (fingerprintManager.isHardwareDetected()) {
                    return fingerprintManager.hasEnrolledFingerprints() ? 1 : 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * On API 28+ the level is ignored. On API 23 to 27 only levels 0, 2 and 3 are handled, and any
     * other level returns false.
     */
    public boolean canAuthenticate(int level) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (biometricManager == null) {
                    biometricManager = BiometricManager.from(activity);
                }
                switch (biometricManager.canAuthenticate()) {
                    case 0:
                        return true;
                    case 11:
                        // Nothing enrolled still counts as available here, but a stored boolean
                        // preference is first set to false.
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
                        return true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Level 2 asks only whether fingerprint hardware exists, whether or not anything
                // is enrolled.
                if (level == 2) {
                    fingerprintManager = FingerprintManagerCompat.from(ApplicationState.getAppContext());
                    return fingerprintManager.isHardwareDetected();
                } else if (level == 0 || (level == 3 && SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false))) {
                    fingerprintManager = FingerprintManagerCompat.from(ApplicationState.getAppContext());
                    boolean result = fingerprintManager.isHardwareDetected();
                    // Hardware with no enrolled fingerprints clears a stored preference and fails.
                    // For example, level 0 on a device with a sensor but no fingers writes false
                    // and returns false.
                    if (result && !fingerprintManager.hasEnrolledFingerprints()) {
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), false);
                        return false;
                    } else {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null fragment, or one implementing neither AliveAware nor ActivityHost, counts as not
     * alive, and the call returns without notifying the listener.
     */
    public void authenticate(final Fragment fragment, final AuthListener listener) {
        boolean alive = fragment instanceof AliveAware ? ((AliveAware) fragment).isAlive()
                : fragment instanceof ActivityHost && ((ActivityHost) fragment).isAlive();
        if (!alive) { // null or left fragment already
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (biometricManager == null) {
                biometricManager = BiometricManager.from(activity);
            }
            // For any status other than success, no prompt appears and the listener is never
            // called.
            if (biometricManager.canAuthenticate() == 0) {
                // Callbacks run on the main thread, so listeners may touch the UI directly.
                Executor executor = ContextCompat.getMainExecutor(activity);
                BiometricPrompt biometricPrompt = new BiometricPrompt(fragment, executor, new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        if (listener != null) {
                            listener.onError(errString);
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
                // BiometricPrompt requires a negative button text when device credentials are not
                // allowed. Turning confirmation off lets passive biometrics succeed without an
                // extra tap.
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(activity.getString(R.string.xu))
                        .setSubtitle(activity.getString(R.string.xt))
                        .setNegativeButtonText(activity.getString(R.string.a3_))
                        .setConfirmationRequired(false)
                        .build();
                biometricPrompt.authenticate(promptInfo);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog is shown only when the window is active, but the fingerprint request
            // below starts either way, so a scan can run with no visible dialog.
            if (activity.getWindow() != null && activity.getWindow().isActive()) {
                dialog = new AlertDialog.Builder(activity)
                        .setView(R.layout.cl)
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                BiometricHelper.this.dialog = null;
                            }
                        })
                        .show();
                // Looked up after show(), since the AlertDialog content is installed only then;
                // the button cancels both the dialog and the pending request.
                View cancel = dialog.findViewById(R.id.a99);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelAuthentication();
                    }
                });
            }
            // A fresh signal per request lets cancelAuthentication stop this particular scan.
            cancellationSignal = new CancellationSignal();
            if (fingerprintManager == null) {
                fingerprintManager = FingerprintManagerCompat.from(ApplicationState.getAppContext());
            }
            // Runs with no crypto object and no flags; results arrive in AuthCallback, which also
            // dismisses the dialog.
            fingerprintManager.authenticate(null, 0, cancellationSignal, new AuthCallback(listener), null);
        }
    }

    /**
     * Only the first brand key contained in Build.BRAND, ignoring case, picks the component, and
     * an empty brand has its own choice. If either the package or the class name ends up empty,
     * nothing is launched.
     */
    public void openBiometricSettings() {
        String settings = StringDecoder.decode("", ""), settingsPackage = StringDecoder.decode("", "");
        String manufacturer = Build.BRAND;
        // Pick a brand-specific settings screen; unknown brands keep the defaults above
        if (TextUtils.isEmpty(manufacturer)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");

        } else if (containsIgnoreCase(manufacturer, vendorKeyA)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");

        } else if (containsIgnoreCase(manufacturer, vendorKeyB)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");

        } else if (containsIgnoreCase(manufacturer, vendorKeyC)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");

        } else if (containsIgnoreCase(manufacturer, vendorKeyD)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");

        } else if (containsIgnoreCase(manufacturer, vendorKeyE)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");

        } else if (containsIgnoreCase(manufacturer, vendorKeyF)) {
            settingsPackage = StringDecoder.decode("", "");
            settings = StringDecoder.decode("", "");
        }

        if (!TextUtils.isEmpty(settingsPackage) && !TextUtils.isEmpty(settings)) {
            try {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(settingsPackage, settings);
                intent.setAction(StringDecoder.decode("", ""));
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // If the explicit component cannot be started, falls back to an intent built from
                // a single action.
                activity.startActivity(new Intent(StringDecoder.decode("", "")));
            }
        }
    }

    /**
     * Inner class so it can reach the outer dialog field and dismiss it when the scan ends.
     */
    private class AuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        private AuthListener listener;

        private AuthCallback(AuthListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Only error code 7 with a non-null message is acted on; every other error leaves the
            // dialog open and the listener uncalled.
            if (errorCode == 7) {
                if (errString == null) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (listener == null) {
                    return;
                }
                listener.onError(errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A rejected finger leaves the dialog open and only reports the failure.
            if (listener == null) {
                return;
            }
            listener.onFailure();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // The dialog is dismissed before the listener runs, so listener code sees no fallback
            // dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (listener == null) {
                return;
            }
            listener.onSuccess();
        }

        /**
         * Help messages are ignored.
         */
        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }
    }
}
