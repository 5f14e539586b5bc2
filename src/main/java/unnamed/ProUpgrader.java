package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

/**
 * Opens the premium screen for a premium-only option (the settings' HDR option). Written from its caller,
 * SettingFragment, which waits for request code 33426 and checks RESULT_OK (VipActivity sets it once subscribed).
 */
public final class ProUpgrader {

    private static final int REQUEST_CODE = 33426;

    private ProUpgrader() {
    }

    public static void showUpgrade(Fragment fragment, String source) {
        if (fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.getContext(), VipActivity.class);
        intent.putExtra(StringLookup.get("", ""), source);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
