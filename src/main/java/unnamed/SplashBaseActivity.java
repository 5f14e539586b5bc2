/*
 * An abstract splash screen base that blocks the back key, records first-run and launch-count data
 * in UserSettings, and queues numbered messages on a main-thread Handler. onCreate posts message 3
 * after a delay that depends on the premium user type and checks the device against an OEM list.
 * onWindowFocusChanged records focus and may post message 0, and recordLaunch posts message 2.
 * Subclasses supply getStartIndex, which is stored as the first-run version marker.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class SplashBaseActivity extends AppCompatActivity {

    private boolean startPending;

    /**
     * Static, so once the first-run block in onResume has run it stays true for the rest of the
     * process.
     */
    public static boolean splashShown;

    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean windowFocused;

    private boolean oemRestricted;

    // Flags Android 11-12 devices from these manufacturers
    private void checkOemRestriction() {
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        if (android.os.Build.VERSION.SDK_INT >= 30 && android.os.Build.VERSION.SDK_INT <= 32) {
            if ("oppo".equalsIgnoreCase(MANUFACTURER) || "vivo".equalsIgnoreCase(MANUFACTURER) || "realme".equalsIgnoreCase(MANUFACTURER) || "oneplus".equalsIgnoreCase(MANUFACTURER)) {
                oemRestricted = true;
            }
        }
    }

    private void scheduleStartMessage() {
        // Sends message 0 only when focus, a pending start and the OEM flag all hold. The delay is
        // 2500 ms for one manufacturer and 1000 ms for the others.
        if (windowFocused && startPending && oemRestricted) {
            if ("vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                handler.sendEmptyMessageDelayed(0, 2500L);
                return;
            }

            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    private boolean launchRecorded;

    public abstract int getStartIndex();

    private boolean launchCounted;

    /**
     * Synchronized and guarded by launchCounted, so the open count rises at most once per activity
     * instance even if this is called again; it then posts message 2 after 100 ms.
     */
    public synchronized void recordLaunch() {
        if (launchCounted) {
            return;
        }

        UserSettings.getInstance(this).setAppOpenTimes(UserSettings.getInstance(this).getAppOpenTimes() + 1);
        launchCounted = true;
        handler.sendEmptyMessageDelayed(2, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Premium type 0 waits 1500 ms before message 3; any other type waits 700 ms.
        int delay = UserSettings.getInstance(this).getPremiumUserType() == 0 ? 1500 : 700;
        handler.sendEmptyMessageDelayed(3, delay);
        checkOemRestriction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared callback holder so it no longer holds a reference once this activity
        // is gone.
        GlobalCallbackHolder.getInstance().setCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the user cannot leave the splash with it; other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored version marker of 0 means first-run handling has not happened yet. A new user
        // with no recorded first open time gets getStartIndex(), everyone else gets −1, and the
        // value is saved. If getStartIndex() returns 0, the block runs again on the next resume.
        if (UserSettings.getInstance(this).getVersionNewUser() == 0) {
            UserSettings.getInstance(this).setVersionNewUser(
                    UserSettings.getInstance(this).isNewUser() && UserSettings.getInstance(this).getFirstOpenAppTime() <= 0 ? getStartIndex() : -1);
            UserSettings.getInstance(this).saveSettings(this);
            splashShown = true;
            DownloadReporter.recordEventLocal(this, "NewU_first_process", "NewU_splash_page_show");
        }
        if (launchRecorded) {
            recordLaunch();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stores focus so that scheduleStartMessage can require it together with the other two
        // flags.
        windowFocused = hasFocus;
        scheduleStartMessage();
    }
}
