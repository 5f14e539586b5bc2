package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.StartDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link the player can't play (an http address) is handed to the downloader's entry screen.
 * (The link's extra key is a hidden string, "" under the stand-in. The entry screen's splash then
 * stops on its hidden Lottie asset name, so the test ends at the hand-over.)
 */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {

    @Test
    public void linkIsHandedToTheDownloaderEntry() {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(StartDownloaderActivity.Companion.launch(player, "http://127.0.0.1/clip.html"));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(StartDownloaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/clip.html", next.getStringExtra(""));
    }

    @Test
    public void entryRecreatedAfterTheAdHandsTheLinkToTheMainScreen() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), StartDownloaderActivity.class)
                .putExtra("", "http://127.0.0.1/clip.html");
        // the state the entry saves once its ad was shown (its keys are hidden strings, "" under the stand-in)
        Bundle saved = new Bundle();
        saved.putBoolean("", true);
        StartDownloaderActivity entry = Robolectric.buildActivity(StartDownloaderActivity.class, link).setup(saved).get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/clip.html", next.getStringExtra(""));
        assertTrue(entry.isFinishing());
    }
}
