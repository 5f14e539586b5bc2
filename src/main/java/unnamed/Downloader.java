package unnamed;

import android.app.Activity;

/**
 * Front of the video-to-MP3 converter: lets a conversion start from a screen. Nothing has to be unlocked first
 * (billing and rewarded ads are stand-ins), so the conversion starts at once.
 */
public class Downloader {

    public interface ConversionListener {
        void onReady();
    }

    public void start(Activity activity, ConversionListener listener) {
        if (activity == null || activity.isFinishing() || listener == null) return;
        listener.onReady();
    }

    public void execute(Activity activity, Runnable onReady) {
        if (activity == null || activity.isFinishing() || onReady == null) return;
        onReady.run();
    }

    /** The screen came back: nothing waits here (start and execute run at once), so there is nothing to go on with. */
    public void resume() {
    }
}
