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
}
