package unnamed

import android.content.Context
import android.graphics.Bitmap
import java.io.File

/** Where the applied theme's pictures live: the background, its thumbnail, the overlay and the extra picture. */
object Paths {
    private fun dir(context: Context) = File(context.filesDir, "theme").apply { mkdirs() }

    @JvmStatic
    fun backgroundImagePath(context: Context): String = File(dir(context), "background.jpg").path

    @JvmStatic
    fun backgroundThumbPath(context: Context): String = File(dir(context), "background_thumb.jpg").path

    /** The background is in place at image; writes its thumbnail. */
    @JvmStatic
    fun applyBackground(image: File, thumb: File): Boolean {
        if (!image.exists() || image.length() <= 0L) return false
        val options = android.graphics.BitmapFactory.Options()
        options.inSampleSize = 4
        val small = android.graphics.BitmapFactory.decodeFile(image.path, options) ?: return false
        val ok = BitmapUtil.saveBitmap(small, Bitmap.CompressFormat.JPEG, thumb.path, 85)
        BitmapUtil.recycle(small)
        return ok
    }

    @JvmStatic
    fun applyOverlay(context: Context, file: File) {
        file.copyTo(File(dir(context), "overlay"), true)
    }

    @JvmStatic
    fun clearOverlay(context: Context) {
        File(dir(context), "overlay").delete()
    }

    @JvmStatic
    fun applyExtra(context: Context, file: File) {
        file.copyTo(File(dir(context), "extra"), true)
    }

    @JvmStatic
    fun clearExtra(context: Context) {
        File(dir(context), "extra").delete()
    }

    /** Back to the default theme: the applied pictures are removed. Whether none is left. */
    @JvmStatic
    fun applyDefaultTheme(context: Context): Boolean {
        val image = File(backgroundImagePath(context))
        image.delete()
        File(backgroundThumbPath(context)).delete()
        clearOverlay(context)
        clearExtra(context)
        ThemeCache.clearApplied(context)
        return !image.exists()
    }

    /** The custom photo theme becomes the background: its prepared picture replaces the applied one. */
    @JvmStatic
    fun applyCustomTheme(): Boolean {
        val context = ApplicationState.getAppContext()
        if (!ThemeStorage.hasLocalImage(context)) return false
        val image = File(backgroundImagePath(context))
        File(ThemeStorage.getLocalImagePath(context)).copyTo(image, true)
        clearOverlay(context)
        clearExtra(context)
        ThemeCache.clearApplied(context)
        return applyBackground(image, File(backgroundThumbPath(context)))
    }

    /** The custom photo theme is the one in use (a picture theme is on and no theme of the list is applied). */
    @JvmStatic
    fun isCustomThemeApplied(context: Context): Boolean =
        CoverSizeChecker.isEnabled() && ThemeCache.getAppliedThemeId(context) == null && ThemeStorage.hasLocalImage(context)
}
