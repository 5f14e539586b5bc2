/*
 * Converts the theme list to and from one JSON object with the keys version, categories and
 * themes. toJson writes every field of each category and theme, and fromJson rebuilds the same
 * shape, filling a missing key with 0, false or an empty string. A config written by toJson
 * therefore reads back as an equal ThemeConfig.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** The theme list: its version, the categories and the themes, kept as JSON on disk. */
data class ThemeConfig(
    val meta: Meta = Meta(),
    val categories: List<Category> = emptyList(),
    val themes: List<ThemeItem> = emptyList()
) {
    data class Meta(val version: Int = 0)

    data class Category(val id: String, val order: Int = 0)

    fun toJson(): String {
        val root = JSONObject()
        root.put("version", meta.version)
        val cats = JSONArray()
        for (c in categories) cats.put(JSONObject().put("id", c.id).put("order", c.order))
        root.put("categories", cats)
        val list = JSONArray()
        for (t in themes) {
            // A null previewUrl or assetZip is written as an empty string, and fromJson turns an
            // empty string back into null.
            list.put(
                JSONObject().put("id", t.id).put("category", t.category).put("order", t.order)
                    .put("ver", t.ver).put("source", t.source).put("previewUrl", t.previewUrl ?: "")
                    .put("assetZip", t.assetZip ?: "").put("preview", t.preview)
            )
        }
        root.put("themes", list)
        return root.toString()
    }

    companion object {
        fun fromJson(text: String): ThemeConfig {
            val root = JSONObject(text)
            // A missing categories or themes array reads as empty. JSONObject(text) throws on text
            // that isn't a JSON object, and getJSONObject below throws on an element that isn't an
            // object.
            val cats = root.optJSONArray("categories") ?: JSONArray()
            val list = root.optJSONArray("themes") ?: JSONArray()
            return ThemeConfig(
                Meta(root.optInt("version", 0)),
                (0 until cats.length()).map { i ->
                    val c = cats.getJSONObject(i)
                    Category(c.optString("id"), c.optInt("order"))
                },
                (0 until list.length()).map { i ->
                    val t = list.getJSONObject(i)
                    ThemeItem(
                        id = t.optString("id"),
                        category = t.optString("category"),
                        order = t.optInt("order"),
                        ver = t.optInt("ver"),
                        source = t.optInt("source"),
                        previewUrl = t.optString("previewUrl").ifEmpty { null },
                        assetZip = t.optString("assetZip").ifEmpty { null },
                        preview = t.optBoolean("preview")
                    )
                }
            )
        }
    }
}
