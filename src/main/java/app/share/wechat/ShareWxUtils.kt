/*
 * Turns images into WeChat share thumbnails and builds request transaction strings. loadThumbBytes
 * chains two steps: loadBitmap fetches and decodes a URL over HttpURLConnection, and
 * compressBitmap shrinks the bitmap and re-encodes it as JPEG until it fits under THUMB_LIMIT
 * bytes. The counter is shared by all buildTransaction calls.
 */
package app.share.wechat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/**
 * 微信分享工具: 加载图片、压缩缩略图、生成transaction
 */
object ShareWxUtils {

    //微信缩略图大小上限 32KB
    private const val THUMB_LIMIT = 32768
    //缩略图最长边
    private const val THUMB_SIZE = 150

    /**
     * Added to each transaction so that two calls in the same millisecond still give different
     * strings.
     */
    private val counter = AtomicInteger()

    /** 读取网络图片并压缩为缩略图数据, 读取失败返回空数组 */
    fun loadThumbBytes(url: String): ByteArray {
        // A failed download yields an empty array rather than null. The decoded bitmap belongs to
        // this call, so compressBitmap is allowed to recycle it.
        val bitmap = loadBitmap(url) ?: return ByteArray(0)
        return compressBitmap(bitmap, true)
    }

    /** 读取网络图片, 失败返回null */
    fun loadBitmap(url: String): Bitmap? {
        if (url.isEmpty()) return null
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.doInput = true
            // The finally block still disconnects on this early return.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            // decodeStream yields null when the body is not a decodable image.
            conn.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } finally {
            conn?.disconnect()
        }
    }

    /** 压缩为JPEG, 缩小尺寸并降低质量直到小于32KB; needRecycle为true时回收原图 */
    fun compressBitmap(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        if (bitmap.isRecycled) return ByteArray(0)
        //先缩小到缩略图尺寸
        val maxSide = maxOf(bitmap.width, bitmap.height)
        // Example: a 3000x2000 image gives scale 0.05, so the first round tries 150x100. A 100x80
        // image keeps scale 1 and is compressed at its own size.
        var scale = if (maxSide > THUMB_SIZE) THUMB_SIZE.toFloat() / maxSide else 1f
        var bytes = ByteArray(0)
        for (round in 0 until 8) {
            val w = maxOf(1, (bitmap.width * scale).toInt())
            val h = maxOf(1, (bitmap.height * scale).toInt())
            val scaled = if (w == bitmap.width && h == bitmap.height) bitmap
            else Bitmap.createScaledBitmap(bitmap, w, h, true)
            var quality = 90
            // The qualities tried are 90, 70, 50, 30 and 10. The loop stops at the first result
            // under the limit or after quality 10.
            while (true) {
                val out = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
                bytes = out.toByteArray()
                if (bytes.size < THUMB_LIMIT || quality <= 10) break
                quality -= 20
            }
            if (scaled !== bitmap) scaled.recycle()
            // Up to 8 rounds run, each halving the scale. If all of them fail, the bytes of the
            // last round are returned even if they are over the limit.
            if (bytes.size < THUMB_LIMIT || (w == 1 && h == 1)) break
            scale /= 2
        }
        if (needRecycle && !bitmap.isRecycled) bitmap.recycle()
        return bytes
    }

    /** 生成唯一的transaction */
    fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis() + counter.incrementAndGet()
    }
}
