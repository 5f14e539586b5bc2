package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit

/** The themes' thumbnails: the applied theme's kept on disk per version, the list's fetched ahead into Glide's cache. */
object ThumbFiles {
    @JvmStatic
    fun thumbFile(context: Context, themeId: String, ver: Int): File? =
        File(File(context.filesDir, "theme/thumbs"), "${themeId}_$ver.jpg")

    /** Keeps a small copy of the theme's background as the applied theme's thumbnail. */
    @JvmStatic
    fun saveAppliedThumb(context: Context, theme: ThemeItem) {
        val source = ThemeFiles.originalImageFile(context, theme) ?: return
        val target = thumbFile(context, theme.id, theme.ver) ?: return
        val bitmap = BitmapUtil.loadBitmap(context, android.net.Uri.fromFile(source), 360, Bitmap.Config.RGB_565) ?: return
        BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, target.path, 85)
        BitmapUtil.recycle(bitmap)
    }

    /** Fetches the pictures into Glide's disk cache, parallel at a time, each within timeoutSeconds. */
    suspend fun prefetch(context: Context, urls: List<String>, parallel: Int, timeoutSeconds: Long, onDone: (String) -> Unit) {
        val permits = Semaphore(parallel)
        coroutineScope {
            urls.map { url ->
                async(Dispatchers.IO) {
                    permits.withPermit {
                        val target = Glide.with(context).downloadOnly().load(url).submit()
                        val ok = try {
                            target.get(timeoutSeconds, TimeUnit.SECONDS)
                            true
                        } catch (e: Exception) {
                            false
                        } finally {
                            Glide.with(context).clear(target)
                        }
                        if (ok) withContext(Dispatchers.Main) { onDone(url) }
                    }
                }
            }.awaitAll()
        }
    }
}
