package unnamed

import android.content.Context
import java.util.Locale

/** The region whose videos the tube home lists: the one the user chose, else the device's country. */
class RegionManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(StringLookup.decode("", ""), Context.MODE_PRIVATE)
    private val regionKey = StringLookup.decode("", "")

    fun currentRegion(): String =
        prefs.getString(regionKey, null)?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country.takeIf { it.isNotEmpty() }
            ?: Locale.US.country

    fun saveRegion(region: String?) {
        prefs.edit().putString(regionKey, region).apply()
    }

    fun regions(): Regions = Regions

    /** The regions to choose from: the ISO country codes. */
    object Regions {
        fun load(): List<String> = Locale.getISOCountries().toList()
    }
}
