/*
 * Downloads an image by URL and shares it to the WeChat timeline. The bitmap load and the
 * thumbnail compression each run on the IO dispatcher, and the second starts only after the first
 * returns. The message and request are then built on the caller's context, and this task recycles
 * the loaded bitmap before sending.
 */
package app.share.wechat

import android.graphics.Bitmap
import android.util.Log
import cn.mivavio.fcb.base.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareWxPyqImageTask(private val shareImageUrl: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bitmap: Bitmap? = withContext(Dispatchers.IO) { ShareWxUtils.loadBitmap(shareImageUrl) }
        // A failed load gives null, which ends the task quietly with nothing sent.
        if (bitmap == null) return
        val thumbData: ByteArray = withContext(Dispatchers.IO) { ShareWxUtils.compressBitmap(bitmap, false) }
        Log.i("TAG","协程测试:themData=${thumbData}")
        val mediaObject = WXImageObject(bitmap)
        val message = WXMediaMessage()
        if (thumbData.size in 1..32767) {
            message.thumbData = thumbData
        }
        message.mediaObject = mediaObject
        val req = SendMessageToWX.Req()
        req.transaction = ShareWxUtils.buildTransaction("img")
        // Recycling comes only after compressBitmap and WXImageObject have both been given the
        // bitmap.
        if (!bitmap.isRecycled) bitmap.recycle()
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        MyApplication.wxApi.sendReq(req)
    }
}
