package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import b.c.activity.ChromeActivity;
import unnamed.DownloadHook;
import unnamed.TabState;

/** Tabs: the browser's tabs button lists the open tabs; a new tab is added there, a row shows its tab, a row's button closes it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabsTest {

    private ActivityController<ChromeActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        DownloadHook.instance = null;
        DownloadHook.hook = null;
    }

    @Test
    public void tabListAddsShowsAndClosesTabs() {
        controller = Robolectric.buildActivity(ChromeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChromeActivity.class).putExtra("", "http://example.com/")).setup();
        ChromeActivity browser = controller.get();
        TabState first = browser.getCurrentTab();

        browser.findViewById(R.id.chrome_tabs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = browser.findViewById(R.id.chrome_tab_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView rows = panel.findViewById(R.id.tab_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());

        // new tab: a blank tab is added and shown, the list stays open with both rows
        panel.findViewById(R.id.add_tab_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2", ((TextView) browser.findViewById(R.id.chrome_tabs)).getText().toString());
        TabState second = browser.getCurrentTab();
        assertFalse(first.isVisible());

        // the first row's close button closes the first tab; the second stays shown
        rowOf(rows, 0).findViewById(R.id.favorite_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, browser.getTabManager().getTabCount());
        assertSame(second, browser.getCurrentTab());

        // tapping the remaining row shows its tab and closes the list
        rowOf(rows, 0).findViewById(R.id.tab_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(browser.getSupportFragmentManager().findFragmentById(R.id.chrome_tab_panel));
        assertSame(second, browser.getCurrentTab());
    }

    private static View rowOf(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
