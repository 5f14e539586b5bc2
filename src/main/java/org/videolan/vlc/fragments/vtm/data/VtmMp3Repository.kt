package org.videolan.vlc.fragments.vtm.data

import android.content.Context
import androidx.media.MediaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

/**
 * Store of the videos converted to MP3 (the "video to MP3" list of VTMMusicListFragment), on the Room database
 * VtmMp3Database. The decompiled class is missing; this one is written from its one caller (VTMMusicListViewModel)
 * with only the members it calls.
 *
 * What the tree holds of its work is only the database: VtmMp3Dao has no members, the table, its 11 columns and all
 * SQL are hidden strings, and the MP3 file is written by the native FFmpeg engine (FFmpegCmd.convertToMp3(path)
 * answers only success, not where the file went). Nothing records a conversion in the store, so:
 * - getList() emits the converted files the store holds: none are recorded, an empty list;
 * - ensureMusicCacheReady() opens the database (Room runs its given schema SQL);
 * - validateSourceVideosIfNeededOnce(), syncPlayer1ConvertedMp3IfMissingOnce() and
 *   syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce() have nothing to check or copy: no conversion has produced a
 *   known file.
 * The database is opened as VtmMp3Database.Companion.getDatabase does it; its name is hidden ("") and Room refuses
 * it (IllegalArgumentException), so constructing the store stops there.
 */
class VtmMp3Repository(context: Context) {

    private val database: VtmMp3Database

    init {
        val databases: VtmMp3Database.Companion = VtmMp3Database.Companion
        database = databases.getDatabase(context)
    }

    private val list: Flow<List<MediaInfo>> = flowOf(emptyList())

    fun getList(): Flow<List<MediaInfo>> = list

    suspend fun ensureMusicCacheReady() {
        withContext(Dispatchers.IO) {
            database.openHelper.writableDatabase
        }
    }

    suspend fun validateSourceVideosIfNeededOnce() {
    }

    suspend fun syncPlayer1ConvertedMp3IfMissingOnce() {
    }

    suspend fun syncPlayer1ConvertedMp3FillLeakOnLoadFinishOnce() {
    }

    companion object
}
