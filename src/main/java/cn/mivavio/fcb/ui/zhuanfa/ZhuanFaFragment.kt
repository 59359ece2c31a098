/*
 * Shows a row of channel tabs above a ViewPager of per-channel pages, built from the tab config
 * that ZhuanFaViewModel publishes as LiveData. Each non-empty config received builds a
 * MagicIndicator navigator and a TabFragmentPageAdapter in setupTabs, binds the two and selects
 * the config's displayindex. The last received config is kept in tabConfig, which is read both by
 * channel-jump events from the event bus and by the handler for the edit screen's result.
 * currentTypeId follows the selected page. The bus registration spans onCreate to onDestroy, so
 * events can arrive while the fragment has no view.
 */
package cn.mivavio.fcb.ui.zhuanfa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import cn.mivavio.fcb.adapter.TabFragmentPageAdapter
import cn.mivavio.fcb.base.BaseFragment
import cn.mivavio.fcb.base.MyApplication
import cn.mivavio.fcb.databinding.FragmentZhuanfaBinding
import cn.mivavio.fcb.model.event.EventClickChannelJump
import cn.mivavio.fcb.model.event.EventGuideShow
import cn.mivavio.fcb.net.response.ArticleTypeResponse

import com.zenreren.libcommon.utils.JkEventBus
import com.zenreren.libcommon.widget.ScaleTransitionPagerTitleView

import com.zenreren.libcommon.utils.JkLogUtils
import app.support.core.utils.Navigator

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//转发
class ZhuanFaFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; the views below are read from it in onViewCreated.
     */
    var binding: FragmentZhuanfaBinding? = null

    var magicIndicator: MagicIndicator? = null

    private var viewPager: ViewPager? = null

    lateinit var zhuanFaViewModel: ZhuanFaViewModel

    /**
     * Null until the first LiveData value arrives; jump events before then are ignored.
     */
    private var tabConfig: ArticleTypeResponse? = null

    //当前选中的typeId
    var currentTypeId: Int = 0
        /**
         * Stays 0 until setupTabs has selected a page.
         */
        private set

    /**
     * Matched against the request code in onActivityResult to pick out the edit screen's result.
     */
    private val requestCode = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than with the view, so the subscriber reaches views only through
        // nullable fields.
        JkEventBus.get().registerEvent(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // Scoped to this fragment; activity!! requires the fragment to be attached when the view
        // is created.
        zhuanFaViewModel =
            ViewModelProvider(
                this,
                ZhuanFaViewModel.ZhuanFaViewModelFactory(activity!!)
            )[ZhuanFaViewModel::class.java]

        binding = FragmentZhuanfaBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        JkEventBus.get().unRegisterEvent(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when a fragment transaction shows this fragment again; the guide event is posted
        // only while the application flag equals 1.
        if (!hidden) {
            //显示文章列表引导
            if (1 == MyApplication.showArticleListGuide) {
                JkEventBus.get().postEvent(EventGuideShow(2))
            }
        }
    }

    /**
     * 跳转到指定频道
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpClickChannel(jump: EventClickChannelJump?) {
        try {
            // A null event ends the call without doing anything.
            val channelId = jump?.channelId ?: return
            if (tabConfig == null) return
            // The pager adapter is built from tabConfig.types, so a position in this list is also
            // a page index. For example, with typeids [3, 7, 9] and channelId 7, index 1 is
            // selected.
            if (tabConfig!!.types != null && tabConfig!!.types.size > 0) {
                tabConfig!!.types.forEachIndexed { index, typesBean ->
                    if (typesBean.typeid == channelId) {
                        viewPager?.setCurrentItem(index, true)
                        // Called directly so the indicator moves together with the pager.
                        magicIndicator?.onPageSelected(index)
                        // Because forEachIndexed is inline, this return leaves jumpClickChannel,
                        // so only the first matching typeid is used.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        magicIndicator = binding?.magicIndicator
        viewPager = binding?.viewPager
        // Tied to viewLifecycleOwner, so the observer is dropped with the view and attached again
        // on the next onViewCreated.
        zhuanFaViewModel.getTabConfigLiveData().observe(viewLifecycleOwner, object : Observer<ArticleTypeResponse> {
            override fun onChanged(response: ArticleTypeResponse?) {
                // Stored even when it is null or has an empty list; only a non-empty list rebuilds
                // the tabs.
                tabConfig = response
                if (tabConfig == null) return
                if (tabConfig!!.types == null) return
                if (tabConfig!!.types.size > 0) {
                    setupTabs(tabConfig!!.types, tabConfig!!.displayindex)
                }
            }
        })

        binding?.ivChannelEdit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Skips navigation while the activity is detached or finishing.
                if (activity != null && !activity!!.isFinishing) {
                    Navigator.getInstance().startForResult(this@ZhuanFaFragment, requestCode)
                }
            }
        })

    }

    //初始化频道导航和ViewPager
    private fun setupTabs(list: List<ArticleTypeResponse.TypesBean>, index: Int) {
        try {
            val commonNavigator: CommonNavigator = CommonNavigator(context)
            // The title count and each title come from list, one title view per position.
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getIndicator(context: Context?): IPagerIndicator? {
                    val indicator: LinePagerIndicator = LinePagerIndicator(context)
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                    indicator.lineHeight = 10f
                    indicator.roundRadius = 6f
                    indicator.setColors(Color.parseColor("#FE6F61"))
                    return indicator
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                    val commonPagerTitleView: ScaleTransitionPagerTitleView =
                        ScaleTransitionPagerTitleView(this@ZhuanFaFragment.context)
                    commonPagerTitleView.normalColor = Color.parseColor("#999999")
                    commonPagerTitleView.selectedColor = Color.parseColor("#000000")
                    commonPagerTitleView.text = list[index].typename.toString()
                    commonPagerTitleView.setPadding(25, 0, 25, 0)
                    commonPagerTitleView.textSize = 18f
                    commonPagerTitleView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            try {
                                // A tap only moves the pager; the indicator is updated through the
                                // binding made below.
                                viewPager?.setCurrentItem(index)
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    })
                    return commonPagerTitleView
                }

                override fun getCount(): Int {
                    return list.size
                }

            }
            // The pages come from tabConfig.types, while the titles come from list; the only
            // caller passes that same list.
            val fragmentPageAdapter = TabFragmentPageAdapter(childFragmentManager, tabConfig!!.types)
            viewPager?.adapter = fragmentPageAdapter
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Guards against a position beyond the title list before reading typeid.
                    if (list.size > position) {
                        currentTypeId = list[position].typeid
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            magicIndicator?.setNavigator(commonNavigator)
            // Forwards pager scroll and selection events to the indicator.
            ViewPagerHelper.bind(magicIndicator, viewPager)
            viewPager?.setCurrentItem(index, true)
            magicIndicator?.onPageSelected(index)
            // Set directly because ViewPager does not report a selection when index is already the
            // current page. If displayindex is out of range, for example 5 with 3 tabs,
            // list[index] throws, the catch below handles it and currentTypeId keeps its old
            // value.
            currentTypeId = list[index].typeid
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and results that are not RESULT_OK, are ignored, as is a null
        // intent.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            JkLogUtils.log(this, "TAG", "onActivityResult")
            data?.let {
                handleActivityResultIntent(it)
            }
        }
    }

    private fun handleActivityResultIntent(it: Intent) {
        // A missing "edit" extra reads as false, so nothing is saved.
        val isEdit = it.getBooleanExtra("edit", false)
        // Both lists are read as CharSequence array-list extras and then cast to lists of
        // TypesBean.
        val result = it.getCharSequenceArrayListExtra("result") as ArrayList<ArticleTypeResponse.TypesBean>
        val add = it.getCharSequenceArrayListExtra("add") as ArrayList<ArticleTypeResponse.TypesBean>
        //栏目编辑过时，保存新的栏目配置
        if (isEdit) {
            // The beans are copied into new lists, and each list is wrapped in its own
            // ArticleTypeResponse.
            val responseResult = ArrayList<ArticleTypeResponse.TypesBean>()
            val responseAdd = ArrayList<ArticleTypeResponse.TypesBean>()
            val tmpResponseResult = ArticleTypeResponse()
            val tmpResponseAdd = ArticleTypeResponse()
            // The new tab order is saved and pushed to the view model only when it is non-empty.
            // The version and displayindex are copied from the current tabConfig, which must
            // therefore have been received by now.
            if (result != null && result.size > 0) {
                for (bean in result) {
                    responseResult.add(bean)
                }
                tmpResponseResult.types = responseResult
                tmpResponseResult.version = tabConfig!!.version
                tmpResponseResult.displayindex = tabConfig!!.displayindex
                zhuanFaViewModel.saveTabConfig(tmpResponseResult)
                zhuanFaViewModel.updateTabConfig(tmpResponseResult)
            }
            // The added types are saved whenever the edit flag is set; a missing or empty add list
            // saves a config whose types list is empty.
            if (add != null && add.size > 0) {
                for (bean in add) {
                    responseAdd.add(bean)
                }
                tmpResponseAdd.types = responseAdd
                tmpResponseAdd.version = tabConfig!!.version
                tmpResponseAdd.displayindex = tabConfig!!.displayindex
                zhuanFaViewModel.saveAddTypes(tmpResponseAdd)
            } else {
                tmpResponseAdd.types = responseAdd
                tmpResponseAdd.version = tabConfig!!.version
                tmpResponseAdd.displayindex = tabConfig!!.displayindex
                zhuanFaViewModel.saveAddTypes(tmpResponseAdd)
            }

        }
    }

}
