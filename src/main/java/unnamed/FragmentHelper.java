/*
 * show adds a panel on top of the activity's root content view. removeAll takes away every
 * BasePlayerFragment in a single transaction. Both commit with state loss allowed, so they don't
 * throw after the state is saved, but such a change can be lost if the activity is recreated.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.player.fragment.BasePlayerFragment;

/** Shows the player's side panels (speed, ...) over the screen's content and removes them again. */
public class FragmentHelper {

    public static void show(FragmentActivity activity, Fragment fragment, boolean animate) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            // bottom_in plays as the fragment enters and bottom_out as it leaves.
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        }
        transaction.add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    public static void removeAll(FragmentActivity activity, boolean animate) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        }
        boolean any = false;
        // getFragments lists only the fragments added to this manager, not their child fragments.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof BasePlayerFragment) {
                transaction.remove(f);
                any = true;
            }
        }
        // If no panel matched, nothing is committed, so an empty transaction never runs.
        if (any) {
            transaction.commitAllowingStateLoss();
        }
    }
}
