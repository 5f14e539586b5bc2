package maxplayer.mediaplayer.videoplayer;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.fragments.youtube.TubeSearchViewModel;
import org.videolan.vlc.fragments.youtube.TubeSearchViewModel.HistoryItem;

import java.util.Arrays;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeSearchHistoryStore;
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeApi;
import okhttp3.OkHttpClient;
import unnamed.SearchRepository;
import unnamed.TubeStandInServer;

/** G4: tube search suggests from the stand-in server and keeps the searched keywords. */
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

    @Test
    public void suggestsFromTheServerAndShowsSearchedKeywords() throws Exception {
        viewModel.onQueryChanged("piano");
        TubeTestSupport.waitFor(() -> !rows().isEmpty());
        assertEquals(Arrays.asList(new HistoryItem("morning piano", false)), rows());
        assertEquals(1, server.getRequests().size());

        viewModel.addHistory("piano");
        viewModel.addHistory("jazz");
        viewModel.onQueryChanged("");
        assertEquals(Arrays.asList(new HistoryItem("jazz", true), new HistoryItem("piano", true)), rows());

        viewModel.deleteHistory("jazz");
        assertEquals(Arrays.asList(new HistoryItem("piano", true)), rows());
    }

    @Test
    public void historyKeepsFifteenKeywordsNewestFirstWithoutCaseDuplicates() {
        TubeSearchHistoryStore store = new TubeSearchHistoryStore();
        for (int i = 1; i <= 16; i++) {
            store.saveKeyword("word" + i);
        }
        store.saveKeyword("WORD16");
        store.saveKeyword("  ");
        assertEquals(15, store.loadHistory().size());
        assertEquals("WORD16", store.loadHistory().get(0).getKeyword());
        assertEquals("word15", store.loadHistory().get(1).getKeyword());
        assertEquals("word2", store.loadHistory().get(14).getKeyword());
    }
}
