package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import b.c.activity.ChromeActivity;
import b.c.hd.activity.WebHistoryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DownloadHook;
import unnamed.HistoryStore;

/** I5: a page the browser showed is in the browser history under its day; deleting it empties the history. */
@RunWith(RobolectricTestRunner.class)
public class WebHistoryTest {

    private void settle(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @After
    public void tearDown() {
        // the browser installed the downloader's hook (statics)
        DownloadHook.instance = null;
        DownloadHook.hook = null;
    }

    @Test
    public void visitedPageListedThenDeleted() throws Exception {
        ChromeActivity browser = Robolectric.buildActivity(ChromeActivity.class).setup().get();
        // the page's title arrived (the web view's chrome client reports it)
        browser.notifyTitle("Clip page", "http://127.0.0.1/clip.html");

        browser.findViewById(R.id.chrome_history).performClick();
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(WebHistoryActivity.class.getName(), opened.getComponent().getClassName());
        WebHistoryActivity history = Robolectric.buildActivity(WebHistoryActivity.class, opened).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        settle(list, 2);
        assertEquals(2, list.getAdapter().getCount());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).findViewById(R.id.history_delete).performClick();
        settle(list, 0);
        assertEquals(0, HistoryStore.getInstance().getAllEntries(history).size());
        assertEquals(0, list.getAdapter().getCount());
    }
}
