package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.fragments.youtube.SuggestionsAdapter;
import org.videolan.vlc.fragments.youtube.TubeSearchViewModel;
import org.videolan.vlc.fragments.youtube.TubeSearchViewModel.HistoryItem;

import java.util.Arrays;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeSearchHistoryStore;
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeApi;
import okhttp3.OkHttpClient;
import unnamed.ApplicationState;
import unnamed.PermissionFragment;
import unnamed.SearchRepository;
import unnamed.TubeStandInServer;

/** Tube search suggests from the stand-in server and keeps the searched keywords. */
@RunWith(RobolectricTestRunner.class)
public class TubeSearchTest {
    private TubeStandInServer server;
    private TubeSearchViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        server = new TubeStandInServer();
        MMKV.initialize(RuntimeEnvironment.getApplication());
        String url = server.getUrl();
        SearchRepository repository = new SearchRepository(
                () -> YoutubeApi.Companion.create(url, new OkHttpClient(), new Gson()), new TubeSearchHistoryStore());
        viewModel = new TubeSearchViewModel(repository);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private List<HistoryItem> rows() {
        return (List<HistoryItem>) viewModel.getRows().getValue();
    }

    /**
     * The main screen hosts the search page (MainActivity.openSearch). It is not resumed: on resume the page focuses
     * its field through the keyboard service, whose name is a hidden string ("": no service, the call throws).
     */
    @Test
    public void searchPageInTheMainScreenSuggestsFromTheServer() throws Exception {
        PlayerTestSupport.initWorkManager(RuntimeEnvironment.getApplication());
        // the search page reads the setting through ApplicationState's context (set once per sandbox, maybe by an earlier test)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        TubeTestSupport.pointAt(ApplicationState.getAppContext(), server.getUrl());
        main.openSearch("piano");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.et).getVisibility());
        RecyclerView list = main.findViewById(R.id.rv_suggestions);
        TubeTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A server suggestion comes back flagged false, unlike saved keywords, which are flagged
        // true.
        assertEquals(new HistoryItem("morning piano", false), ((SuggestionsAdapter) list.getAdapter()).getCurrentList().get(0));
        assertTrue(server.getRequests().get(0).contains("piano"));

        main.navigateBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.eh) instanceof PermissionFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.et).getVisibility());
    }

    @Test
    public void searchedKeywordsShowForAnEmptyQueryAndCanBeDeleted() {
        viewModel.addHistory("piano");
        viewModel.addHistory("jazz");
        viewModel.onQueryChanged("");
        // An empty query lists the saved keywords newest first.
        assertEquals(Arrays.asList(new HistoryItem("jazz", true), new HistoryItem("piano", true)), rows());

        viewModel.deleteHistory("jazz");
        assertEquals(Arrays.asList(new HistoryItem("piano", true)), rows());
    }

    @Test
    public void historyKeepsFifteenKeywordsNewestFirstWithoutCaseDuplicates() {
        TubeSearchHistoryStore store = new TubeSearchHistoryStore();
        // Sixteen distinct keywords are one over the limit of fifteen, so word1, the oldest, is
        // dropped.
        for (int i = 1; i <= 16; i++) {
            store.saveKeyword("word" + i);
        }
        // WORD16 matches word16 when case is ignored, so it takes the top spot in the new spelling
        // instead of adding a row, and the count stays at 15.
        store.saveKeyword("WORD16");
        // A blank keyword is not saved: both the size and the first entry stay unchanged.
        store.saveKeyword("  ");
        assertEquals(15, store.loadHistory().size());
        assertEquals("WORD16", store.loadHistory().get(0).getKeyword());
        assertEquals("word15", store.loadHistory().get(1).getKeyword());
        // Index 14 holds the oldest kept keyword, word2, because word1 is gone and word16 has
        // moved to the top as WORD16.
        assertEquals("word2", store.loadHistory().get(14).getKeyword());
    }
}
