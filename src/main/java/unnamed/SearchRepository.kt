/*
 * Serves tube search. suggest builds an API from apiProvider on each call, and the history calls
 * go straight to the keyword store. getInstance creates one shared repository on first use with
 * double-checked locking, and @Volatile makes the finished instance visible to other threads.
 */
package unnamed

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeSearchHistoryStore
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeApi

/** Tube search: suggestions for a typed query from the server, and the searched keywords. */
class SearchRepository(
    private val apiProvider: () -> YoutubeApi,
    private val historyStore: TubeSearchHistoryStore
) {

    /**
     * An IOException, such as a network failure, gives an empty list instead of an error. Other
     * exceptions still propagate to the caller.
     */
    suspend fun suggest(query: String): List<String> = try {
        apiProvider().suggest(query)
    } catch (e: java.io.IOException) {
        emptyList()
    }

    fun getHistory(): List<String> = historyStore.loadHistory().map { it.keyword }

    fun addHistory(keyword: String) {
        historyStore.saveKeyword(keyword)
    }

    fun deleteHistory(keyword: String) {
        historyStore.removeKeyword(keyword)
    }

    companion object {
        @Volatile
        private var instance: SearchRepository? = null

        fun getInstance(): SearchRepository = instance ?: synchronized(this) {
            instance ?: SearchRepository(
                { YoutubeApi.fromSettings(ApplicationState.getAppContext()) },
                TubeSearchHistoryStore()
            ).also { instance = it }
        }
    }
}
