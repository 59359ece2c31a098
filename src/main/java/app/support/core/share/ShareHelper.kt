/*
 * Fetches share content for an article from the server, then either shares it directly or shows
 * the share page. open posts a ShareContentRequest carrying the article id and context data. On a
 * successful reply it picks the path by target: channelTarget runs a ShareWx task through
 * shareToChannel, and any other value adds a SharePageDialog to the activity. Failed requests,
 * null replies and return codes other than "1" reach neither path.
 */
package app.support.core.share

import androidx.fragment.app.FragmentActivity
import app.share.wechat.ShareWxMiniProgramTask
import app.share.wechat.ShareWxWebpageTask
import cn.mivavio.fcb.net.AppUrl
import cn.mivavio.fcb.net.NetActionHelper
import cn.mivavio.fcb.net.request.ShareContentRequest
import cn.mivavio.fcb.net.response.ShareContentResponse
import com.zenreren.libcommon.utils.JkToastUtils
import com.zenreren.libnetwork.callback.JkHttpCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 文章分享: 向服务器取分享内容后, 直接分享到微信或弹出分享页
 */
class ShareHelper {
    companion object {
        /** 分享类型: 文章 */
        val shareType = "article"

        /** 直接分享到渠道(微信会话) */
        val channelTarget = "channel"

        /** 弹出分享页 */
        val sharePageTarget = "sharePage"

        /**
         * target alone decides the path. Only an exact match with channelTarget shares directly;
         * anything else, including sharePageTarget, opens the share page.
         */
        fun open(activity: FragmentActivity, shareType: String, target: String, extra: String?, ctxData: String?, artId: String?) {
            val request = ShareContentRequest().apply {
                setArtId(artId)
                setCtxData(ctxData)
            }
            NetActionHelper.getInstance().post(AppUrl.SHARE_CONTENT, request, object : JkHttpCallback<ShareContentResponse>() {
                override fun onReqSuc(response: ShareContentResponse?) {
                    if (response == null) {
                        JkToastUtils.showCenterToast("分享失败，请稍后重试")
                        return
                    }
                    // A return code other than "1" is passed to NetActionHelper.action with the
                    // activity instead of sharing.
                    if ("1" != response.getRet_code()) {
                        NetActionHelper.getInstance().action(activity, response)
                        return
                    }
                    // The reply arrives asynchronously, so a finished or destroyed activity gets
                    // neither a dialog nor a share task.
                    if (activity.isFinishing || activity.isDestroyed) return
                    if (target == channelTarget) {
                        shareToChannel(response)
                    } else {
                        val dialog = SharePageDialog.newInstance(response)
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where a plain commit would throw.
                        activity.supportFragmentManager.beginTransaction().add(dialog, "sharePage").commitAllowingStateLoss()
                    }
                }

                override fun onReqFail(reqErrMsg: String?) {
                    JkToastUtils.showCenterToast("分享失败，请稍后重试")
                }
            })
        }

        //直接分享到微信会话: 有小程序id时分享小程序, 否则分享网页
        private fun shareToChannel(content: ShareContentResponse) {
            // Missing fields become empty strings, so the share tasks always receive non-null
            // arguments.
            val image = content.image ?: ""
            val url = content.url ?: ""
            val title = content.title ?: ""
            val desc = content.desc ?: ""
            val miniProgramId = content.miniProgramId ?: ""
            // Both task classes act as suspend functions on a CoroutineScope, so either can be
            // passed straight to launch. A non-empty miniProgramId selects the mini-program task.
            val task: suspend (CoroutineScope) -> Unit =
                if (miniProgramId.isNotEmpty()) {
                    ShareWxMiniProgramTask(image, url, miniProgramId, content.miniPath ?: "", title, desc)
                } else {
                    ShareWxWebpageTask(image, url, title, desc)
                }
            // A new MainScope is created for each share, so the task runs on the main dispatcher
            // apart from the activity's lifecycle.
            MainScope().launch(block = task)
        }
    }
}
