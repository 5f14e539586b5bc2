package maxplayer.mediaplayer.videoplayer.youtubeapi

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import unnamed.StringLookup

/**
 * The YouTube Data API v3 calls the app makes: the most popular videos of a region and category
 * (videos?chart=mostPopular) and the search suggestions for a typed query.
 */
interface YoutubeApi {

    /** query is the region code, pageToken the video category id (null for all categories). */
    suspend fun getVideos(
        query: String,
        pageToken: String?,
        maxResults: Int,
        apiKey: String
    ): ApiResponse<YoutubeVideoListResponseDto>

    suspend fun suggest(query: String): List<String>

    /** The HTTP answer: status code, the parsed body when successful, else the error body. */
    class ApiResponse<T>(
        private val code: Int,
        private val body: T?,
        private val errorBody: ResponseBody?
    ) {
        val isSuccessful: Boolean get() = code in 200..299
        fun code(): Int = code
        fun body(): T? = body
        fun errorBody(): ResponseBody? = errorBody
    }

    companion object {
        /**
         * Setting (default shared preferences) holding the server's base address; unset, the app's own
         * address is used, a hidden string.
         */
        const val BASE_URL_KEY = "tube_api_base_url"

        /** The api at the address the settings give. */
        fun fromSettings(context: Context): YoutubeApi = create(
            PreferenceManager.getDefaultSharedPreferences(context)
                .getString(BASE_URL_KEY, null) ?: StringLookup.decode("", "")
        )

        /** An api reaching the server at baseUrl (scheme, host, port and path prefix). */
        fun create(baseUrl: String, client: OkHttpClient = OkHttpClient(), gson: Gson = Gson()): YoutubeApi =
            HttpYoutubeApi(baseUrl.trimEnd('/'), client, gson)
    }
}

private class HttpYoutubeApi(
    private val baseUrl: String,
    private val client: OkHttpClient,
    private val gson: Gson
) : YoutubeApi {

    override suspend fun getVideos(
        query: String,
        pageToken: String?,
        maxResults: Int,
        apiKey: String
    ): YoutubeApi.ApiResponse<YoutubeVideoListResponseDto> = withContext(Dispatchers.IO) {
        val url = "$baseUrl/youtube/v3/videos".toHttpUrl().newBuilder()
            .addQueryParameter("part", "snippet,contentDetails,statistics")
            .addQueryParameter("chart", "mostPopular")
            .addQueryParameter("regionCode", query)
            .apply { if (pageToken != null) addQueryParameter("videoCategoryId", pageToken) }
            .addQueryParameter("maxResults", maxResults.toString())
            .addQueryParameter("key", apiKey)
            .build()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (response.isSuccessful) {
                YoutubeApi.ApiResponse(response.code, gson.fromJson(text, YoutubeVideoListResponseDto::class.java), null)
            } else {
                YoutubeApi.ApiResponse(response.code, null, text.toResponseBody())
            }
        }
    }

    override suspend fun suggest(query: String): List<String> = withContext(Dispatchers.IO) {
        val url = "$baseUrl/complete/search".toHttpUrl().newBuilder()
            .addQueryParameter("client", "firefox")
            .addQueryParameter("ds", "yt")
            .addQueryParameter("q", query)
            .build()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return@use emptyList<String>()
            // answer: ["query", ["suggestion 1", "suggestion 2", ...]]
            val answer = gson.fromJson(response.body?.string().orEmpty(), Array<Any>::class.java)
            (answer?.getOrNull(1) as? List<*>)?.mapNotNull { it as? String }.orEmpty()
        }
    }
}
