/*
 * Invite screen that fetches the invite info on each view creation, and again whenever an
 * EventRefreshBottomBar names this class. It shows the code and renders the invite link as a QR
 * bitmap. Both share buttons use that bitmap, so until a load succeeds they only show a waiting
 * toast. The timeline button uses the WeChat task when that app is installed and falls back to the
 * system share otherwise.
 */
package cn.mivavio.fcb.ui.shoutu

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.client.core.share.utils.ShareSystemUtils
import app.share.wechat.ShareWxPyqBitmapTask
import cn.mivavio.fcb.R
import cn.mivavio.fcb.base.BaseFragment
import cn.mivavio.fcb.base.MyApplication
import cn.mivavio.fcb.model.event.EventRefreshBottomBar
import cn.mivavio.fcb.net.AppUrl
import cn.mivavio.fcb.net.NetActionHelper
import cn.mivavio.fcb.net.request.BaseRequestData
import cn.mivavio.fcb.net.response.InviteInfoResponse
import com.zenreren.libcommon.utils.JkEventBus
import com.zenreren.libcommon.utils.JkLogUtils
import com.zenreren.libcommon.utils.JkQRCodeUtil
import com.zenreren.libcommon.utils.JkToastUtils
import com.zenreren.libnetwork.callback.JkHttpCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 收徒: 我的邀请码和邀请链接的二维码, 分享到微信好友/朋友圈
 */
class ShouTuFragment : BaseFragment() {

    /**
     * Nullable because the views exist only after onViewCreated; a late response writes through
     * safe calls.
     */
    private var codeText: TextView? = null
    private var qrImage: ImageView? = null
    // 邀请链接的二维码
    private var qrBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy,
        // so refresh events arrive even while the view is gone.
        JkEventBus.get().registerEvent(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shoutu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        codeText = view.findViewById(R.id.shoutu_code)
        qrImage = view.findViewById(R.id.shoutu_qr)
        view.findViewById<View>(R.id.shoutu_share_friend)?.setOnClickListener {
            // Returns early with a toast while no QR has loaded yet.
            val bitmap = qrBitmap ?: return@setOnClickListener toastLoading()
            ShareSystemUtils.shareImage(requireActivity(), bitmap)
        }
        view.findViewById<View>(R.id.shoutu_share_timeline)?.setOnClickListener {
            val bitmap = qrBitmap ?: return@setOnClickListener toastLoading()
            // A null wxApi counts as not installed. The copy keeps the source config, or ARGB_8888
            // when that is null, and is immutable.
            if (MyApplication.wxApi?.isWXAppInstalled == true) {
                // 任务会回收拿到的bitmap, 交给它一份拷贝
                MainScope().launch(block = ShareWxPyqBitmapTask(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)))
            } else {
                ShareSystemUtils.shareBitmapToTimeline(requireActivity(), bitmap)
            }
        }
        // Reloads each time the view is recreated, not only once per fragment.
        loadInviteInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        JkEventBus.get().unRegisterEvent(this)
    }

    /**
     * 再次点击收徒Tab时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBottomBar(event: EventRefreshBottomBar) {
        // The event goes to every subscriber, so only one that names this class triggers a reload.
        if (event.fragmentName == ShouTuFragment::class.java.name) {
            loadInviteInfo()
        }
    }

    /**
     * 请求邀请码和邀请链接
     */
    private fun loadInviteInfo() {
        NetActionHelper.getInstance().post(AppUrl.INVITE_INFO, BaseRequestData(), object : JkHttpCallback<InviteInfoResponse>() {
            override fun onReqSuc(response: InviteInfoResponse?) {
                // Skips responses that land after the fragment has left its activity; a null
                // response is dropped without a toast.
                if (!isAdded || response == null) return
                if ("1" == response.ret_code) {
                    codeText?.text = "我的邀请码：${response.inviteCode}"
                    // Replaces any earlier bitmap, so sharing always uses the latest one.
                    qrBitmap = JkQRCodeUtil.createQRCodeBitmap(response.inviteUrl, 480, 480)
                    qrImage?.setImageBitmap(qrBitmap)
                } else {
                    // A null activity makes action show nothing.
                    NetActionHelper.getInstance().action(activity, response)
                }
            }

            override fun onReqFail(reqErrMsg: String?) {
                // Only logged; any QR from an earlier load stays and can still be shared.
                JkLogUtils.i("TAG", "收徒信息请求失败: $reqErrMsg")
            }
        })
    }

    private fun toastLoading() {
        JkToastUtils.showCenterToast("二维码加载中，请稍后")
    }
}
