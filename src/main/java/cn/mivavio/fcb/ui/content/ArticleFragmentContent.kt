/*
 * One channel's article list. The typeid and classic arguments set by newInstance feed the list
 * request, and classic also picks the adapter. Event-bus messages show or remove a guide overlay
 * on the list's root FrameLayout. At most one layer exists at a time, held in guideLayer. It is
 * removed when tapped, on a cancel event, or when the view is destroyed, which a lifecycle
 * listener child fragment reports.
 */
package cn.mivavio.fcb.ui.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.mivavio.fcb.R
import cn.mivavio.fcb.adapter.ArtListHotAdapter
import cn.mivavio.fcb.adapter.ArtListShareAdapter
import cn.mivavio.fcb.adapter.ArtListStoreAdapter
import cn.mivavio.fcb.base.MyApplication
import cn.mivavio.fcb.fragment.ArticleListFragment
import cn.mivavio.fcb.model.ArticleModel
import cn.mivavio.fcb.model.event.EventCancelGuideShow
import cn.mivavio.fcb.model.event.EventGuideShow
import cn.mivavio.fcb.net.AppUrl
import cn.mivavio.fcb.net.request.ArticleListRequest
import cn.mivavio.fcb.net.request.BaseRequestData
import cn.mivavio.fcb.widget.JkImageView

import com.app.hubert.guide.lifecycle.FragmentLifecycle
import com.app.hubert.guide.lifecycle.V4ListenerFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//频道文章列表
class ArticleFragmentContent : ArticleListFragment() {

    //文章列表引导层(同时只显示一个)
    private var guideLayer: View? = null

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    private val typeid: Int
        get() = arguments?.getInt("typeid") ?: 0

    private val classic: String?
        get() = arguments?.getString("classic")

    companion object {
        // Fragment arguments are kept when Android re-creates the fragment, so the getters above
        // read the values back from them.
        fun newInstance(typeid: Int, classic: String?): ArticleFragmentContent {
            val fragment = ArticleFragmentContent()
            val bundle = Bundle()
            bundle.putInt("typeid", typeid)
            bundle.putString("classic", classic)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun listPath(): String = AppUrl.ARTICLE_LIST

    override fun listRequest(): BaseRequestData {
        val request = ArticleListRequest()
        request.setTypeid(typeid)
        request.setClassic(classic)
        return request
    }

    /**
     * "share" and "store" get their own adapters. Null or any other value gets the hot-list
     * adapter. All three use the same item layout.
     */
    override fun createAdapter(): BaseQuickAdapter<ArticleModel, BaseViewHolder> = when (classic) {
        "share" -> ArtListShareAdapter(requireActivity(), R.layout.item_article, ArrayList())
        "store" -> ArtListStoreAdapter(requireActivity(), R.layout.item_article, ArrayList())
        else -> ArtListHotAdapter(requireActivity(), R.layout.item_article, ArrayList())
    }

    /**
     * 显示文章列表引导
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideShow(event: EventGuideShow) {
        //页面切换可能尚未完成, 稍后再试一次
        if (!showGuide()) view?.post { showGuide() }
    }

    /**
     * 取消文章列表引导
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCancel(event: EventCancelGuideShow) {
        // Does nothing when no layer is shown.
        removeGuide()
    }

    private fun showGuide(): Boolean {
        // A layer already shown counts as success, so repeated events never add a second layer.
        if (guideLayer != null) return true
        // Shows only when the global flag is 1 and this page is the one visible to the user.
        // Returning false lets onGuideShow try once more on a later main-thread pass.
        if (1 != MyApplication.showArticleListGuide || !isShownToUser()) return false
        val root = view?.findViewById<FrameLayout>(R.id.article_list_root) ?: return false
        // Inflating against root with attachToRoot false gives the layer FrameLayout layout
        // params; addView below attaches it.
        val layer = LayoutInflater.from(root.context).inflate(R.layout.layout_article_guide, root, false)
        layer.findViewById<JkImageView>(R.id.guide_mask_top)?.setImageUrl(MyApplication.showArticleListGuideMaskTopPic)
        layer.findViewById<JkImageView>(R.id.guide_mask_bottom)?.setImageUrl(MyApplication.showArticleListGuideMaskBottomPic)
        // Tapping anywhere on the layer dismisses it.
        layer.setOnClickListener { removeGuide() }
        root.addView(layer)
        guideLayer = layer
        //跟随Fragment生命周期: 视图销毁时移除引导
        var listener = childFragmentManager.findFragmentByTag("listener_fragment") as? V4ListenerFragment
        // Reusing the tagged listener avoids adding another child fragment on each show. commitNow
        // attaches it before its lifecycle is set.
        if (listener == null) {
            listener = V4ListenerFragment()
            childFragmentManager.beginTransaction().add(listener, "listener_fragment").commitNowAllowingStateLoss()
        }
        // Only onDestroyView acts: it drops the layer so that guideLayer does not keep a view from
        // a destroyed hierarchy.
        listener.setFragmentLifecycle(object : FragmentLifecycle {
            override fun onStart() {}
            override fun onStop() {}
            override fun onDestroyView() {
                removeGuide()
            }
            override fun onDestroy() {}
        })
        return true
    }

    private fun removeGuide() {
        // The parent check covers a layer that is already detached. Clearing the field lets
        // showGuide add a fresh layer later.
        guideLayer?.let { (it.parent as? ViewGroup)?.removeView(it) }
        guideLayer = null
    }
}
