/*
 * Downloads a theme pack over HTTP on the IO dispatcher and writes it to a ".part" file beside the
 * target. The target is replaced only by a rename once the whole body has been read. Progress goes
 * to the callback on the main thread, and only when the whole percent changes and the length is
 * known. packFile gives the target path, and callers pass it in as the target.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Downloads a theme's pack (a zip) to its file, reporting the percent done. */
object PackDownloader {
    /**
     * Callable from Java as a static method; themeId "a" and ver 3 give
     * filesDir/theme/packs/a_3.zip.
     */
    @JvmStatic
    fun packFile(context: Context, themeId: String, ver: Int): File =
        File(File(context.filesDir, "theme/packs"), "${themeId}_$ver.zip")

    suspend fun download(url: String, target: File, onProgress: (Int) -> Unit) {
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                // Any status other than 200 throws IOException naming the code; the finally block
                // still disconnects.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP " + connection.responseCode)
                }
                // contentLength is -1 when the server gives no length, and then no progress is
                // reported.
                val total = connection.contentLength.toLong()
                target.parentFile?.mkdirs()
                val tmp = File(target.path + ".part")
                connection.inputStream.use { input ->
                    tmp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var lastPercent = -1
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            if (total > 0) {
                                // For example, 512 of 2048 bytes gives 25; lastPercent keeps each
                                // value from being posted twice.
                                val percent = (done * 100 / total).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    withContext(Dispatchers.Main) { onProgress(percent) }
                                }
                            }
                        }
                    }
                }
                // A failed rename is raised as IOException, so callers never see a half-written
                // target.
                if (!tmp.renameTo(target)) throw IOException("cannot write " + target)
            } finally {
                connection.disconnect()
            }
        }
    }
}
