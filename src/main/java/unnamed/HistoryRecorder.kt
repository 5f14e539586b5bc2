package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeDatabase
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem

/** Adds a played video to the tube history. */
object HistoryRecorder {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun record(context: Context, item: TubeVideoItem) {
        val dao = (TubeDatabase::Companion).get().getDatabase(context).getHistoryDao()
        scope.launch { HistoryRepository(dao).record(item) }
    }
}
