/*
 * Finds and unpacks theme packs on disk. A built-in pack is read from the app's assets, and a
 * downloaded one from the file PackDownloader keeps per theme id and version. ensureResourceDir
 * unpacks a pack into a folder named after the id and version. Each image getter calls it first
 * and then picks the file whose name without extension matches.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * A theme's pack unpacked on disk: its background picture ("bg.*"), and the optional overlay
 * ("overlay.*"), extra ("extra.*"), cover ("cover.*") and seek bar ("seekbar.*") pictures. Built-in packs come from the app's assets.
 */
object ThemeFiles {
    @JvmStatic
    fun hasPack(context: Context, source: Int, themeId: String, ver: Int): Boolean {
        // Built-in packs ship in the assets, so only other sources need a non-empty downloaded
        // file.
        if (source == 0) return true
        val file = PackDownloader.packFile(context, themeId, ver)
        return file.exists() && file.length() > 0L
    }

    @JvmStatic
    fun resourceDir(context: Context, themeId: String, ver: Int): File =
        File(File(context.filesDir, "theme/res"), "${themeId}_$ver")

    /** Unpacks the theme's pack once; the folder, or null when there is no pack. */
    @JvmStatic
    fun ensureResourceDir(context: Context, theme: ThemeItem): File? {
        val dir = resourceDir(context, theme.id, theme.ver)
        // A folder with at least one file counts as unpacked, so later calls skip the zip; an
        // empty folder is unpacked again.
        if (dir.isDirectory && !dir.list().isNullOrEmpty()) return dir
        val input: InputStream = if (theme.source == 0) {
            val asset = theme.assetZip ?: return null
            context.assets.open(asset)
        } else {
            val pack = PackDownloader.packFile(context, theme.id, theme.ver)
            if (!pack.exists()) return null
            pack.inputStream()
        }
        // Entries go into a sibling .part folder, which is cleared first, and only a finished
        // unpack is renamed into place. An interrupted unpack leaves nothing under the final name.
        val tmp = File(dir.path + ".part")
        tmp.deleteRecursively()
        tmp.mkdirs()
        ZipInputStream(input.buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (entry.isDirectory) continue
                // Only the last path segment is kept, so img/bg.png lands as bg.png, and a later
                // entry with the same name overwrites an earlier one.
                val out = File(tmp, File(entry.name).name)
                out.outputStream().use { zip.copyTo(it) }
            }
        }
        dir.deleteRecursively()
        return if (tmp.renameTo(dir)) dir else null
    }

    @JvmStatic
    fun originalImageFile(context: Context, theme: ThemeItem): File? = imageFile(context, theme, "bg")

    @JvmStatic
    fun overlayImageFile(context: Context, theme: ThemeItem): File? = imageFile(context, theme, "overlay")

    @JvmStatic
    fun extraImageFile(context: Context, theme: ThemeItem): File? = imageFile(context, theme, "extra")

    @JvmStatic
    fun coverImageFile(context: Context, theme: ThemeItem): File? = imageFile(context, theme, "cover")

    @JvmStatic
    fun seekBarImageFile(context: Context, theme: ThemeItem): File? = imageFile(context, theme, "seekbar")

    private fun imageFile(context: Context, theme: ThemeItem, name: String): File? {
        val dir = ensureResourceDir(context, theme) ?: return null
        return dir.listFiles()?.firstOrNull { it.nameWithoutExtension == name }
    }
}
