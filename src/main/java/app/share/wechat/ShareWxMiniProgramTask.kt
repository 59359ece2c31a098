/*
 * Shares a mini program card to a WeChat chat session. The thumbnail bytes are fetched on the IO
 * dispatcher. The mini program object, the message and the request are then built back on the
 * caller's context and passed to the shared API object. Nothing is returned, and the result of
 * sendReq is ignored.
 */
package app.share.wechat

import cn.mivavio.fcb.base.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareWxMiniProgramTask(
    private val shareImageUrl: String,
    private val shareUrl: String,
    private val miniProgramId: String,
    private val miniPath: String,
    private val shareTitle: String,
    private val shareContent: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val thumbBytes: ByteArray = withContext(Dispatchers.IO) { ShareWxUtils.loadThumbBytes(shareImageUrl) }
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = shareUrl // 兼容低版本的网页链接
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE // 正式版:0，测试版:1，体验版:2
        miniProgram.userName = miniProgramId // 小程序原始id
        miniProgram.path = miniPath //小程序页面路径

        val message = WXMediaMessage(miniProgram)
        message.title = shareTitle
        message.description = shareContent
        // The thumbnail is attached only when it is 1 to 32767 bytes long; an empty result or,
        // say, 40000 bytes leaves thumbData unset and the card is still sent.
        if (thumbBytes.size in 1..32767) message.thumbData = thumbBytes


        val req = SendMessageToWX.Req()
        req.message = message
        req.transaction = ShareWxUtils.buildTransaction("miniProgram")
        req.scene = SendMessageToWX.Req.WXSceneSession
        MyApplication.wxApi.sendReq(req)
    }
}
