package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.fragments.youtube.TubeHomeFragment;

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeDatabase;
import unnamed.TubeStandInServer;

/** The tube home lists the stand-in server's videos of the region by category, and a favourite toggles. */
@RunWith(RobolectricTestRunner.class)
public class TubeHomeTest {
    private TubeStandInServer server;
    private TubeDatabase database;

    @Before
    public void setUp() throws Exception {
        server = new TubeStandInServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        TubeTestSupport.pointAt(RuntimeEnvironment.getApplication(), server.getUrl());
        database = TubeTestSupport.openDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        database.close();
        TubeDatabase.setInstance(null);
        server.stop();
    }

    private static void click(RecyclerView list, String text) {
        // A RecyclerView creates no child rows until it is measured and laid out; a 2000×200 px
        // strip turns the chips that fit into children that can be searched by text.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Throwing here names the missing chip instead of letting a later wait run out its time.
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void listsRegionVideosByCategoryAndTogglesFavourite() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TubeHomeFragment home = new TubeHomeFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the first wait
        // begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        // region US (the device's), category "All": the four US videos of the catalogue
        TubeTestSupport.waitFor(() -> home.getVideoAdapter() != null && home.getVideoAdapter().getItemCount() == 4
                && home.videoList.getAdapter() == home.getVideoAdapter());
        assertTrue(server.getRequests().get(0).contains("regionCode=US"));

        click(home.categoryList, "Music");
        TubeTestSupport.waitFor(() -> home.getVideoAdapter().getItemCount() == 2
                && home.videoList.getAdapter() == home.getVideoAdapter());
        // The last request is checked rather than the first, because switching category sends a
        // new request; Music maps to videoCategoryId 10.
        assertTrue(server.getRequests().get(server.getRequests().size() - 1).contains("videoCategoryId=10"));

        // mark the first music video as favourite: it is listed under "Favourites"
        RecyclerView videos = home.videoList;
        // The list is measured again after the Music results arrive, so its first row is bound and
        // its favourite button can be clicked.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1000, 2000);
        videos.getChildAt(0).findViewById(R.id.tube_video_favorite).performClick();
        TubeTestSupport.waitFor(() -> home.getFavoriteIds().contains("us-music-1"));
        click(home.categoryList, "Favourites");
        TubeTestSupport.waitFor(() -> home.getVideoAdapter().getItemCount() == 1);

        // toggled again in the favourites list, it leaves the list
        videos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1000, 2000);
        videos.getChildAt(0).findViewById(R.id.tube_video_favorite).performClick();
        // Waiting on both conditions ensures the empty-state view is showing before its hint text
        // is read.
        TubeTestSupport.waitFor(() -> home.getFavoriteIds().isEmpty() && home.emptyScrollView.getVisibility() == View.VISIBLE);
        assertEquals("No favourites yet", home.emptyHint.getText().toString());
    }
}
