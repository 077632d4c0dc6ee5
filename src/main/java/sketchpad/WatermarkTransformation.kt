package sketchpad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Writes the camera's watermark lines (such as the time and place) onto a photo, one under the
 * other in its bottom left corner, white with a dark shadow so that they read on any picture.
 */
class WatermarkTransformation(context: Context, private val texts: Array<String>?) : BitmapTransformation() {

    private val density = context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (texts.isNullOrEmpty()) {
            return toTransform
        }
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // The text scales with the photo: a 1080 px wide picture gets 14 dp lines.
            textSize = 14 * density * result.width / 1080f
            setShadowLayer(2 * density, 0f, 0f, Color.argb(160, 0, 0, 0))
        }
        val margin = paint.textSize
        val lineHeight = paint.fontSpacing
        var y = result.height - margin - lineHeight * (texts.size - 1)
        for (text in texts) {
            canvas.drawText(text, margin, y, paint)
            y += lineHeight
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + texts?.joinToString("\n")).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is WatermarkTransformation && other.texts.contentEquals(texts)
    }

    override fun hashCode(): Int {
        return ID.hashCode() * 31 + texts.contentHashCode()
    }

    companion object {
        private const val ID = "sketchpad.WatermarkTransformation"
    }
}
