/*
 * A bottom-docked dialog that offers several share options for one piece of share content.
 * newInstance stores the ShareContentResponse as JSON in the arguments, and onViewCreated parses
 * it back, so the content survives fragment recreation. Each option dismisses the dialog and then
 * runs its action. That action is either a ShareWx task launched in a new MainScope or a
 * ShareSystemUtils call with the host activity.
 */
package app.support.core.share

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.client.core.share.utils.ShareSystemUtils
import app.share.wechat.ShareWxPyqImageTask
import app.share.wechat.ShareWxPyqWebpageTask
import app.share.wechat.ShareWxWebpageTask
import cn.mivavio.fcb.R
import cn.mivavio.fcb.net.response.ShareContentResponse
import com.google.gson.Gson
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 分享页: 微信好友、朋友圈、系统分享文字/图片
 */
class SharePageDialog : DialogFragment() {

    companion object {
        private const val KEY_CONTENT = "content"

        fun newInstance(content: ShareContentResponse): SharePageDialog {
            val dialog = SharePageDialog()
            // Keeping JSON in the arguments Bundle means the response class needs no Parcelable
            // support, but Gson must be able to round-trip it.
            dialog.arguments = Bundle().apply { putString(KEY_CONTENT, Gson().toJson(content)) }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title area.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_page, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so the layout is set here. Full width plus bottom gravity
        // places the dialog along the screen's bottom edge.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no argument, Gson returns null for the null string, so content may be null. Every
        // field then falls back to an empty string.
        val content = Gson().fromJson(arguments?.getString(KEY_CONTENT), ShareContentResponse::class.java)
        val image = content?.image ?: ""
        val url = content?.url ?: ""
        val title = content?.title ?: ""
        val desc = content?.desc ?: ""
        //点击任一选项都关闭分享页
        fun choice(id: Int, action: () -> Unit) {
            view.findViewById<View>(id)?.setOnClickListener {
                // The dialog is dismissed before the action runs. The activity was captured
                // beforehand, so the actions do not need the fragment to stay attached.
                dismissAllowingStateLoss()
                action()
            }
        }
        // requireActivity is called once while the view is created, not inside the click handlers.
        val activity = requireActivity()
        choice(R.id.share_wx_friend) { MainScope().launch(block = ShareWxWebpageTask(image, url, title, desc)) }
        choice(R.id.share_wx_timeline) { MainScope().launch(block = ShareWxPyqWebpageTask(image, url, title, desc)) }
        choice(R.id.share_wx_timeline_image) { MainScope().launch(block = ShareWxPyqImageTask(image)) }
        // Title and url are joined by one space. With both empty, the shared text is a single
        // space.
        choice(R.id.share_system_text) { ShareSystemUtils.shareText(activity, "$title $url") }
        choice(R.id.share_system_image) { ShareSystemUtils.shareImage(activity, image) }
        choice(R.id.share_system_image_pyq) { ShareSystemUtils.shareImagePyq(activity, image) }
        // Cancel has no action of its own; its only effect is the dismiss inside choice.
        choice(R.id.share_cancel) {}
    }
}
