/*
 * Holds the forward page's channel configuration in one LiveData. The first getTabConfigLiveData
 * call fills it from the saved JSON in SharedPreferences or, when nothing usable is saved, from a
 * network request. Every path through fixIndex keeps displayindex inside the channel list. Saving
 * and publishing are separate calls, and the list of channels not on show is saved apart under its
 * own key.
 */
package cn.mivavio.fcb.ui.zhuanfa

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.mivavio.fcb.net.AppUrl
import cn.mivavio.fcb.net.NetActionHelper
import cn.mivavio.fcb.net.request.BaseRequestData
import cn.mivavio.fcb.net.response.ArticleTypeResponse

import com.google.gson.Gson
import com.zenreren.libcommon.utils.JkLogUtils
import com.zenreren.libnetwork.callback.JkHttpCallback

//转发页频道配置: 本地保存的优先, 否则向服务器请求
class ZhuanFaViewModel(activity: Activity) : ViewModel() {

    /**
     * Only the application context is kept, so the view model does not hold the Activity.
     */
    private val context: Context = activity.applicationContext

    private val tabConfigLiveData = MutableLiveData<ArticleTypeResponse>()

    /**
     * Needed because the constructor takes an Activity; it returns a ZhuanFaViewModel whatever
     * class is asked for.
     */
    class ZhuanFaViewModelFactory(private val activity: Activity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ZhuanFaViewModel(activity) as T
    }

    companion object {
        private const val SP_NAME = "zhuanfa"
        private const val KEY_TAB_CONFIG = "tab_config"
        private const val KEY_ADD_TYPES = "add_types"

        /**
         * 保存的频道配置(我的频道), 没有时为null
         */
        @JvmStatic
        fun savedTabConfig(context: Context): ArticleTypeResponse? = read(context, KEY_TAB_CONFIG)

        /**
         * 保存的未显示频道(更多频道), 没有时为null
         */
        @JvmStatic
        fun savedAddTypes(context: Context): ArticleTypeResponse? = read(context, KEY_ADD_TYPES)

        private fun read(context: Context, key: String): ArticleTypeResponse? {
            val json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null) ?: return null
            return try {
                // Malformed JSON yields null instead of throwing, as does a missing key above.
                Gson().fromJson(json, ArticleTypeResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }

        private fun save(context: Context, key: String, config: ArticleTypeResponse) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, Gson().toJson(config)).apply()
        }

        //默认显示的下标不能超出频道数
        private fun fixIndex(config: ArticleTypeResponse) {
            val size = config.types?.size ?: 0
            // Example: three channels with displayindex 3 becomes 0; null types gives size 0, so
            // any index resets to 0.
            if (config.displayindex < 0 || config.displayindex >= size) config.displayindex = 0
        }
    }

    fun getTabConfigLiveData(): LiveData<ArticleTypeResponse> {
        // Only the first call loads, and it must run on the main thread because of setValue. Later
        // calls return the same LiveData, and a failed request leaves it empty, so a later call
        // retries.
        if (tabConfigLiveData.value == null) {
            val saved = savedTabConfig(context)
            // A saved config with no channels counts as nothing saved.
            if (saved != null && !saved.types.isNullOrEmpty()) {
                fixIndex(saved)
                tabConfigLiveData.value = saved
            } else {
                requestTabConfig()
            }
        }
        return tabConfigLiveData
    }

    //向服务器请求频道
    private fun requestTabConfig() {
        NetActionHelper.getInstance().post(AppUrl.ARTICLE_TYPES, BaseRequestData(), object : JkHttpCallback<ArticleTypeResponse>() {
            override fun onReqSuc(response: ArticleTypeResponse?) {
                if (response != null && "1" == response.ret_code) {
                    fixIndex(response)
                    // Uses postValue because the callback thread is not known; a response with
                    // another ret_code is ignored.
                    tabConfigLiveData.postValue(response)
                }
            }

            override fun onReqFail(reqErrMsg: String?) {
                JkLogUtils.i("TAG", "频道请求失败:$reqErrMsg")
            }
        })
    }

    fun saveTabConfig(config: ArticleTypeResponse) {
        fixIndex(config)
        // Writes only to storage; the LiveData changes only through updateTabConfig.
        save(context, KEY_TAB_CONFIG, config)
    }

    fun updateTabConfig(config: ArticleTypeResponse) {
        fixIndex(config)
        tabConfigLiveData.value = config
    }

    fun saveAddTypes(config: ArticleTypeResponse) {
        // Stored without fixIndex, unlike the tab config.
        save(context, KEY_ADD_TYPES, config)
    }
}
