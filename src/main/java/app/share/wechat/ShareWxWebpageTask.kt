/*
 * Shares a web page link card to a WeChat chat session. It is built the same way as
 * ShareWxPyqWebpageTask: the thumbnail bytes are fetched on the IO dispatcher, then the message
 * and request are assembled and sent on the caller's context.
 */
package app.share.wechat

import cn.mivavio.fcb.base.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareWxWebpageTask(
    private val shareImageUrl: String,
    private val shareUrl: String,
    private val shareTitle: String,
    private val shareContent: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val thumbBytes: ByteArray = withContext(Dispatchers.IO) { ShareWxUtils.loadThumbBytes(shareImageUrl) }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val message = WXMediaMessage(webpage)
        message.title = shareTitle
        message.description = shareContent
        // The thumbnail is attached only when it is 1 to 32767 bytes long; otherwise the link goes
        // out without one.
        if (thumbBytes.size in 1..32767) message.thumbData = thumbBytes
        val req = SendMessageToWX.Req()
        req.message = message
        req.transaction = ShareWxUtils.buildTransaction("webpage")
        // The session scene targets a chat conversation instead of the timeline, which is the only
        // difference from ShareWxPyqWebpageTask.
        req.scene = SendMessageToWX.Req.WXSceneSession
        MyApplication.wxApi.sendReq(req)
    }
}
