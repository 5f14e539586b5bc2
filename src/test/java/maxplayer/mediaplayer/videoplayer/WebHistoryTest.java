package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import b.c.activity.ChromeActivity;
import b.c.hd.activity.WebHistoryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.DownloadHook;
import unnamed.HistoryStore;
import unnamed.MediaListFragment6;

/**
 * A page the browser showed is in the browser history under its day; deleting it empties the history;
 * tapping it opens the page again in the browser's tab.
 */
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
        WebHistoryActivity history = openHistory(browser).get();
        ListView list = history.findViewById(R.id.list_view);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).findViewById(R.id.history_delete).performClick();
        settle(list, 0);
        assertEquals(0, HistoryStore.getInstance().getAllEntries(history).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void tappedEntryOpensInTab() throws Exception {
        ChromeActivity browser = Robolectric.buildActivity(ChromeActivity.class).setup().get();
        ActivityController<WebHistoryActivity> opened = openHistory(browser);
        ListView list = opened.get().findViewById(R.id.list_view);
        list.performItemClick(null, 1, 1);

        // the history screen hands its result back to the browser, which loads the address in the shown tab
        shadowOf(browser).receiveResult(opened.getIntent(), shadowOf(opened.get()).getResultCode(),
                shadowOf(opened.get()).getResultIntent());
        assertEquals("http://127.0.0.1/clip.html", shadowOf(browser.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    /** Records a visited page, taps the browser's history button and starts the screen it opens, rows loaded. */
    private ActivityController<WebHistoryActivity> openHistory(ChromeActivity browser) throws InterruptedException {
        // the page's title arrived (the web view's chrome client reports it)
        browser.notifyTitle("Clip page", "http://127.0.0.1/clip.html");
        browser.findViewById(R.id.chrome_history).performClick();
        Intent opened = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(WebHistoryActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<WebHistoryActivity> history = Robolectric.buildActivity(WebHistoryActivity.class, opened).setup();
        ListView list = history.get().findViewById(R.id.list_view);
        settle(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        return history;
    }

    @Test
    public void aRowsMenuTappedWhileTheListChangesDoesNotCrash() throws Exception {
        ChromeActivity browser = Robolectric.buildActivity(ChromeActivity.class).setup().get();
        browser.notifyTitle("Clip page", "http://127.0.0.1/clip.html");
        MediaListFragment6 pages = MediaListFragment6.newInstance();
        browser.getSupportFragmentManager().beginTransaction().replace(R.id.chrome_tab_panel, pages).commitNow();
        RecyclerView rows = pages.getView().findViewById(R.id.s1);
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View row = rows.getChildAt(0);

        // the entry goes from the store: the list changes before the row is laid out again
        browser.onItemRemoved(HistoryStore.getInstance().getAllEntries(browser).get(0));
        assertEquals(RecyclerView.NO_POSITION, rows.getChildViewHolder(row).getAdapterPosition());
        row.findViewById(R.id.p0).performClick();
    }
}
