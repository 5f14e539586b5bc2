package unnamed

import android.content.Context

/**
 * Moves the packs on disk from one theme list to a newer one: the packs and thumbnails of themes
 * that changed version or left the list are deleted, except the applied theme's.
 */
object ConfigMerger {
    class Result(val failed: Boolean)

    fun merge(context: Context, base: ThemeConfig, fresh: ThemeConfig, appliedId: String?, appliedVer: Int): Result {
        return try {
            val freshVer = fresh.themes.associate { it.id to it.ver }
            for (old in base.themes) {
                if (freshVer[old.id] == old.ver) continue
                if (old.id == appliedId && old.ver == appliedVer) continue
                PackDownloader.packFile(context, old.id, old.ver).delete()
                ThumbFiles.thumbFile(context, old.id, old.ver)?.delete()
                ThemeFiles.resourceDir(context, old.id, old.ver).deleteRecursively()
            }
            Result(false)
        } catch (e: Exception) {
            Result(true)
        }
    }
}
