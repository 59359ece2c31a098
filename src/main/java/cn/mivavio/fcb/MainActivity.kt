/*
 * Hosts the app's three bottom tabs and a queue of popups fetched at startup. Tab taps, a restored
 * saved state and a new intent all set currentIndex first, then call switchFragment and
 * updateTabStyle; switchFragment reuses fragments by their class-name tag. requestTaskPopups
 * stores the returned list and opens the first popup one second later. Each popup's dismiss
 * callback asks MainViewModel for the next index, and the observed popIndexData feeds that index
 * back into showPopupDialog. Every onCreateAfter also filters a stored encrypted package list down
 * to installed apps.
 */
package cn.mivavio.fcb

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.mivavio.fcb.base.BaseActivity
import cn.mivavio.fcb.base.MyApplication
import cn.mivavio.fcb.dialog.TaskUserPopDialog
import cn.mivavio.fcb.fragment.ZFFragment
import cn.mivavio.fcb.model.event.EventCancelGuideShow
import cn.mivavio.fcb.model.event.EventGuideShow
import cn.mivavio.fcb.model.event.EventRefreshBottomBar
import cn.mivavio.fcb.net.AppUrl
import cn.mivavio.fcb.net.NetActionHelper
import cn.mivavio.fcb.net.request.BaseRequestData
import cn.mivavio.fcb.net.response.MineInfoResponse
import cn.mivavio.fcb.net.response.TaskUserPopResponse
import cn.mivavio.fcb.ui.mine.MineJavaFragment
import cn.mivavio.fcb.ui.shoutu.ShouTuFragment
import com.google.gson.Gson
import com.zenreren.libcommon.utils.JkEventBus
import com.zenreren.libcommon.utils.JkLogUtils
import com.zenreren.libcommon.utils.JkPackageUtils
import com.zenreren.libcommon.utils.JkToastUtils
import com.zenreren.libnetwork.callback.JkHttpCallback
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor
import lib.shared.core.util.AesEncodeUtil
import app.support.core.utils.AppConfig
import app.support.core.utils.RequestSigner
import lib.shared.core.widget.SafeClickListener
import java.util.WeakHashMap
import kotlin.system.exitProcess

/**
 * 主页面
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    // ViewModel
    private lateinit var mainViewModel: MainViewModel
    // 退出时间戳
    private var exitTime = 0L
    // 当前在前台显示的Fragment
    private var currentFragment: Fragment? = null
    // 当前在前台显示的Fragment对应下标
    private var currentIndex: Int = 0
    // 所有的弹框总数
    private var currentPopCount: Int = 0
    // 所有的弹框对象列表
    private var currentActiveList: List<MineInfoResponse.ActiveBean>? = null

    /**
     * Tab 1 opens MineJavaFragment (index 2), tab 2 opens ZFFragment (index 0) and tab 3 opens
     * ShouTuFragment (index 1), so currentIndex does not follow the tab numbering.
     */
    private lateinit var tab1Layout: LinearLayout
    private lateinit var tab2Layout: LinearLayout
    private lateinit var tab3Layout: LinearLayout
    /**
     * Only tabs 1 and 3 have an icon that changes; tab 2 shows its selection by text color alone.
     */
    private lateinit var tab1Image: ImageView
    private lateinit var tab3Image: ImageView
    private lateinit var tab1Text: TextView
    private lateinit var tab2Text: TextView
    private lateinit var tab3Text: TextView

    override fun onLayoutView() = R.layout.activity_main

    /**
     * The ViewModel must be created and bound to the lifecycle before the popup observer is added
     * and before start() is called at the end.
     */
    override fun onCreateAfter(savedInstanceState: Bundle?) {
        initStatusBar(android.R.color.transparent)
        // 初始化ViewModel
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // 绑定生命周期观察者
        this.lifecycle.addObserver(mainViewModel)

        tab1Layout = findViewById(R.id.main_ll_tab1)
        tab2Layout = findViewById(R.id.main_ll_tab2)
        tab3Layout = findViewById(R.id.main_ll_tab3)
        tab1Image = findViewById(R.id.main_image_tab1)
        tab3Image = findViewById(R.id.main_image_tab3)
        tab1Text = findViewById(R.id.main_text_tab1)
        tab2Text = findViewById(R.id.main_text_tab2)
        tab3Text = findViewById(R.id.main_text_tab3)
        //点击事件
        tab1Layout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                // Tapping the tab that is already selected does not switch; it posts
                // EventRefreshBottomBar carrying this fragment's class name instead.
                if (currentIndex != 2){
                    // currentIndex is set before switchFragment because switchFragment calls
                    // updateTabStyle(currentIndex) itself when it reuses an existing fragment.
                    currentIndex = 2
                    switchFragment(MineJavaFragment::class.java.name)
                    updateTabStyle(currentIndex)
                    //如果显示了切换引导提示
                    if (1 == MyApplication.showArticleListGuide){
                        JkEventBus.get().postEvent(EventCancelGuideShow())
                    }
                }else{
                    JkEventBus.get().postEvent(EventRefreshBottomBar(MineJavaFragment::class.java.name))
                }
            }
        })
        tab2Layout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                if (currentIndex != 0){
                    currentIndex = 0
                    switchFragment(ZFFragment::class.java.name)
                    updateTabStyle(currentIndex)
                    //如果显示了切换引导提示
                    if (1 == MyApplication.showArticleListGuide){
                        JkEventBus.get().postEvent(EventGuideShow(2))
                    }
                }else{
                    JkEventBus.get().postEvent(EventRefreshBottomBar(ZFFragment::class.java.name))
                }

            }
        })
        tab3Layout.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                if (currentIndex != 1) {
                    currentIndex = 1
                    switchFragment(ShouTuFragment::class.java.name)
                    updateTabStyle(currentIndex)
                    //如果显示了切换引导提示
                    if (1 == MyApplication.showArticleListGuide){
                        JkEventBus.get().postEvent(EventCancelGuideShow())
                    }
                } else {
                    JkEventBus.get().postEvent(EventRefreshBottomBar(ShouTuFragment::class.java.name))
                }
            }
        })

        // getInt returns 0 when the key is absent, which selects ZFFragment; any stored value
        // other than 0 or 1 selects MineJavaFragment.
        if (savedInstanceState != null) {
            // 恢复之前保存的页面状态
            currentIndex = savedInstanceState.getInt("curIndex")
            when (currentIndex) {
                0 -> {
                    switchFragment(ZFFragment::class.java.name)
                    updateTabStyle(currentIndex)
                }
                1 -> {
                    switchFragment(ShouTuFragment::class.java.name)
                    updateTabStyle(currentIndex)
                }
                else -> {
                    switchFragment(MineJavaFragment::class.java.name)
                    updateTabStyle(currentIndex)
                }
            }
        } else {
            // 首次默认显示第一个Fragment
            currentIndex = 0
            switchFragment(ZFFragment::class.java.name)
            updateTabStyle(currentIndex)
        }

        saveSharePackages()

        // 观察弹框显示数据
        mainViewModel.popIndexData().observe(this, Observer<Int> {
            JkLogUtils.log(this@MainActivity, "TAG", "当前显示的是第$it 个弹框，总共${currentPopCount} 个")
            showPopupDialog(it)
        })

        // 查询弹框数据
        requestTaskPopups()
        mainViewModel.start()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 再次被启动时根据Intent中的tabName切换页面
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent, a missing tabName or an unknown value leaves the tab unchanged. Unlike a
        // tab tap, naming the current tab switches again instead of posting a refresh event, and
        // only the zhuanfa branch posts a guide event.
        intent?.let {
            val tabName = it.getStringExtra("tabName")
            tabName?.let { name ->
                // 指定切换到转发页面
                when (name) {
                    "main/tabs/zhuanfa" -> {
                        currentIndex = 0
                        switchFragment(ZFFragment::class.java.name)
                        updateTabStyle(currentIndex)
                        //如果显示了切换引导提示
                        if (1 == MyApplication.showArticleListGuide){
                            JkEventBus.get().postEvent(EventGuideShow(2))
                        }

                    }
                    "main/tabs/shoutu" -> {
                        // 指定切换到收徒页面
                        currentIndex = 1
                        switchFragment(ShouTuFragment::class.java.name)
                        updateTabStyle(currentIndex)
                    }
                    "main/tabs/mine" -> {
                        currentIndex = 2
                        switchFragment(MineJavaFragment::class.java.name)
                        updateTabStyle(currentIndex)
                    }

                }
            }
        }

    }

    /**
     * The first press, or any press more than 2000 ms after the last recorded one, only shows the
     * toast and records the time. For example, presses at 10000 and 11500 ms differ by 1500, so
     * the second press ends the whole process with code 0 rather than finishing the activity.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - exitTime) > 2000) {
            JkToastUtils.showCenterToast("再按一次退出程序")
            exitTime = currentTime
        } else {
            // 直接退出App
            exitProcess(0)
        }
    }

    /**
     * Saved so that onCreateAfter can reopen the same tab after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存当前的index
        outState.putInt("curIndex", currentIndex)
    }

    /**
     * Tab clicks go through the SafeClickListener instances, so this interface method does
     * nothing.
     */
    override fun onClick(v: View?) {}

    /**
     * 取出设备安装过的需要共享的其他app包名并保存
     */
    private fun saveSharePackages() {
        // 取出加密保存的包名
        val sharePackageName = AppConfig.getSharePackageName()
        JkLogUtils.i("TAG", "sharePackageName = $sharePackageName")
        // Every failure path stores an empty string so that no earlier list is left behind. This
        // covers an empty stored value, an empty decryption result and any exception.
        if (!TextUtils.isEmpty(sharePackageName)) {
            try {
                // 解密包名
                val decrypt = AesEncodeUtil.decodeData(
                    sharePackageName,
                    AppConfig.getAesKey()
                )
                if (!TextUtils.isEmpty(decrypt)) {
                    val buffer = StringBuffer()
                    if (decrypt.contains(",")) {
                        // 说明有多个应用需要共享
                        val arr =
                            decrypt.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Only names that JkPackageUtils reports as installed are kept, and each
                        // is followed by a comma.
                        for (pkg in arr) {
                            if (JkPackageUtils.checkApkExits(pkg)) {
                                // app已经安装
                                buffer.append(pkg)
                                buffer.append(",")
                            }
                        }
                    } else {
                        // 只有一个
                        if (JkPackageUtils.checkApkExits(decrypt)) {
                            // app已经安装
                            buffer.append(decrypt)
                        }
                    }
                    var result = buffer.toString()
                    // Example: with a,b,c stored and only a and c installed, the buffer becomes
                    // "a,c," and "a,c" is saved. A result of one character or less is saved as
                    // empty.
                    if (result.length > 1) {
                        if (result.endsWith(",")) {
                            result = result.substring(0, result.length - 1)
                        }
                        // 存起来
                        AppConfig.setSharePackageName(result)
                    } else {
                        AppConfig.setSharePackageName("")
                    }
                } else {
                    AppConfig.setSharePackageName("")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppConfig.setSharePackageName("")
            }
        } else {
            AppConfig.setSharePackageName("")
        }

    }


    /**
     * 请求弹框数据
     */
    private fun requestTaskPopups() {
        /************************ 构建请求data *************************************/
        val requestData = BaseRequestData()
        // The body carries the Gson JSON of BaseRequestData, and the header carries
        // RequestSigner's signature of the same object.
        val data = Gson().toJson(requestData)
        /************************* 构建请求签名 ************************************/
        val signature = RequestSigner.sign(requestData)
        /************ 构建Header ********************/
        val headers: MutableMap<String, String> = WeakHashMap()
        headers["sppid"] = signature
        /********************* 构建Body ****************************************/
        val body: MutableMap<String, String> =
            WeakHashMap()
        body[""] = data

        JkHttpProcessor.getInstance().post(
            AppUrl.getHOST() + AppUrl.APP_USER_POPS_URL,
            headers,
            body,
            object : JkHttpCallback<TaskUserPopResponse>() {
                override fun onReqSuc(response: TaskUserPopResponse?) {
                    JkLogUtils.log(this@MainActivity, "TAG", "弹框请求成功: ${response?.active?.size}")
                    // A null response is ignored. A ret_code of "1" with a non-empty active list
                    // stores the list and its count, and any other ret_code is passed to
                    // NetActionHelper.
                    response?.let {
                        if ("1" == it.ret_code){
                            if (it.active != null && it.active.size > 0){
                                currentPopCount = it.active.size
                                currentActiveList = it.active
                                // 发出消息
                                Handler().postDelayed({
                                    showPopupDialog(1)
                                }, 1000)
                            }
                        }else{
                            NetActionHelper.getInstance().action(this@MainActivity,it)
                        }
                    }
                }

                // A failed request is only logged, so no popup appears.
                override fun onReqFail(reqErrMsg: String?) {
                    JkLogUtils.log(this@MainActivity, "TAG", "弹框请求失败: ${reqErrMsg}")
                }

            }
        )

    }


    /**
     * 设置Fragment切换
     */
    private fun switchFragment(fragmentName: String) {
        // Any exception, such as a class name that cannot be loaded or instantiated, is printed,
        // and the transaction is then not committed.
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // 隐藏当前的Fragment
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            // Fragments are tagged with their class name, so a fragment added earlier is found
            // here and only shown again.
            currentFragment = supportFragmentManager.findFragmentByTag(fragmentName)
            if (currentFragment != null) {
                // 显示之前隐藏的
                transaction.show(currentFragment!!)
                updateTabStyle(currentIndex)
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state has been saved, but the change is then not part of that saved state.
                transaction.commitAllowingStateLoss()
                return
            } else {
                //通过反射创建
                val clazz = Class.forName(fragmentName)
                // Uses the public no-argument constructor. The as? cast yields null for a class
                // that is not a Fragment, which leads to the toast below.
                currentFragment = clazz.newInstance() as? Fragment
            }
            if (null != currentFragment) {
                //新增
                transaction.add(R.id.main_fragment_container, currentFragment!!, fragmentName)
            } else {
                JkToastUtils.showCenterToast("获取页面失败...请重新打开app")
            }
            transaction.commitAllowingStateLoss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 更新Tab
     */
    private fun updateTabStyle(index: Int) {
        // Index 0 highlights tab 2, index 1 highlights tab 3 and index 2 highlights tab 1, using
        // the dark text color and the selected icon. Any other index leaves the tabs unchanged.
        if (index == 0) {
            tab1Image.setImageResource(R.mipmap.ic_tab_mine)
            tab3Image.setImageResource(R.mipmap.ic_tab_shoutu)
            tab1Text.setTextColor(Color.parseColor("#999999"))
            tab2Text.setTextColor(Color.parseColor("#333333"))
            tab3Text.setTextColor(Color.parseColor("#999999"))
        } else if (index == 1) {
            tab1Image.setImageResource(R.mipmap.ic_tab_mine)
            tab3Image.setImageResource(R.mipmap.ic_tab_shoutu_selected)
            tab1Text.setTextColor(Color.parseColor("#999999"))
            tab2Text.setTextColor(Color.parseColor("#999999"))
            tab3Text.setTextColor(Color.parseColor("#333333"))
        }else if (index == 2) {
            tab1Image.setImageResource(R.mipmap.ic_tab_mine_selected)
            tab3Image.setImageResource(R.mipmap.ic_tab_shoutu)
            tab1Text.setTextColor(Color.parseColor("#333333"))
            tab2Text.setTextColor(Color.parseColor("#999999"))
            tab3Text.setTextColor(Color.parseColor("#999999"))
        }
    }


    /**
     * 显示指定索引位置的弹框
     */
    private fun showPopupDialog(index: Int) {
        JkLogUtils.log(this, "TAG", "当前显示的是:${index}个弹框")
        // Skipped while the activity is finishing, because the dialog is added through its
        // fragment manager.
        if (!isFinishing) {
            // 根据下标拿对象
            if (index > 0 && currentActiveList != null && currentActiveList!!.size > index -1){
                currentActiveList?.get(index - 1)?.let {
                    val dialog = TaskUserPopDialog()
                    var title = it.activeName
                    var desc = it.activeDes
                    var opt = it.openType
                    var url = it.url
                    var bundle = Bundle()
                    // The string templates turn a null field into the text "null" in the
                    // arguments.
                    bundle.putString("title","${title}")
                    bundle.putString("desc","${desc}")
                    bundle.putString("opt","${opt}")
                    bundle.putString("url","${url}")
                    dialog.arguments = bundle
                    dialog.setDismissCallback(object : TaskUserPopDialog.DismissCallback(){
                        override fun dismiss() {
                            // 当当前显示的下标数小于总数的时候，发消息出去
                            if (mainViewModel.currentPopIndex() < currentPopCount){
                                mainViewModel.showNextPop()
                            }
                        }
                    })
                    val supportFm = supportFragmentManager
                    val transaction = supportFm.beginTransaction()
                    // The dialog is added under a fixed tag through a transaction that may be
                    // committed even after the activity's state has been saved.
                    transaction.add(dialog,"mTaskUserPopDialog")
                    transaction.commitAllowingStateLoss()
                }

            }
        }
    }

}
