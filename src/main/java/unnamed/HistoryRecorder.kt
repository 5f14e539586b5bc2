package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeDatabase
import kotlin.reflect.KProperty0
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem

/** Adds a played video to the tube history. */
object HistoryRecorder {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // TubeDatabase.Companion names both the nested class and its static field: take the field
    private val tubeDatabases: KProperty0<TubeDatabase.Companion> = TubeDatabase::Companion

    @JvmStatic
    fun record(context: Context, item: TubeVideoItem) {
        val dao = tubeDatabases.get().getDatabase(context).getHistoryDao()
        scope.launch { HistoryRepository(dao).record(item) }
    }
}
