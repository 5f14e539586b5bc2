/*
 * Debug-level logging for Java and Kotlin callers; an empty tag becomes AppLog.
 */
package unnamed

import android.util.Log

object AppLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag.ifEmpty { "AppLog" }, message)
    }
}
