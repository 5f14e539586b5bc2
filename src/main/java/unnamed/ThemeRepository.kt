package unnamed

import android.content.Context
import android.preference.PreferenceManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The theme list: the copy last fetched from the theme server (cached), the copy whose packs are on
 * disk (processed), and the fetch itself. The server is the address in the CONFIG_URL_KEY setting;
 * while it is unset nothing is fetched.
 */
class ThemeRepository(private val context: Context) {
    private val dir = File(context.filesDir, "theme")
    private val cacheFile = File(dir, "config.json")
    private val processedFile = File(dir, "config_processed.json")

    fun readCachedConfig(): ThemeConfig = read(cacheFile) ?: ThemeConfig()

    fun readProcessedConfig(): ThemeConfig? = read(processedFile)

    /** Fetches the list from the server and caches it; null while no server is set. */
    fun fetchRemoteConfig(): ThemeConfig? {
        val url = PreferenceManager.getDefaultSharedPreferences(context).getString(CONFIG_URL_KEY, null)
        if (url.isNullOrBlank()) return null
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            val config = ThemeConfig.fromJson(text)
            dir.mkdirs()
            cacheFile.writeText(text)
            return config
        } finally {
            connection.disconnect()
        }
    }

    /** The cached list becomes the one whose packs are on disk. */
    fun commitProcessed() {
        if (cacheFile.exists()) cacheFile.copyTo(processedFile, true)
    }

    private fun read(file: File): ThemeConfig? =
        if (file.exists()) ThemeConfig.fromJson(file.readText()) else null

    companion object {
        const val CONFIG_URL_KEY = "theme_config_url"
    }
}
