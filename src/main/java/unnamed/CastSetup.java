package unnamed;

import android.content.Context;

/** Gets ready to hand the player's media to the TV: the phone's own audio effects are let go. */
public class CastSetup {
    public static void prepare(Context context) {
        PlayerViewUtils.disableFeatures();
    }
}
