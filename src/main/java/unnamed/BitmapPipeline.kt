package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/** Brings a theme picture to the screen's size: decodes src scaled down and writes it to out as JPEG. */
object BitmapPipeline {
    @JvmStatic
    fun process(context: Context, src: File, out: File): Boolean {
        val metrics = context.resources.displayMetrics
        val maxSize = Math.max(metrics.widthPixels, metrics.heightPixels)
        val bitmap = BitmapUtil.loadBitmap(context, Uri.fromFile(src), maxSize, Bitmap.Config.ARGB_8888) ?: return false
        val scaled = BitmapUtil.scaleBitmap(bitmap, maxSize, true)
        val ok = BitmapUtil.saveBitmap(scaled, Bitmap.CompressFormat.JPEG, out.path, 90)
        BitmapUtil.recycle(scaled)
        return ok
    }
}
