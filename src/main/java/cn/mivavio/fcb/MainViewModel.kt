/*
 * Tracks the number of the task popup now shown and publishes each advance through LiveData. start
 * sets the number to 1 without publishing. Each showNextPop then adds one and posts the result, so
 * the first call posts 2.
 */
package cn.mivavio.fcb

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 主页面ViewModel: 逐个显示任务弹框
 */
class MainViewModel : ViewModel(), LifecycleObserver {

    // 当前显示的弹框下标(从1开始)
    private var popIndex = 0
    private val popIndexLiveData = MutableLiveData<Int>()

    fun popIndexData(): LiveData<Int> = popIndexLiveData

    /**
     * 从第1个弹框开始(第1个由MainActivity自己显示)
     */
    fun start() {
        popIndex = 1
    }

    fun currentPopIndex(): Int = popIndex

    /**
     * 显示下一个弹框
     */
    fun showNextPop() {
        popIndex += 1
        // postValue works from any thread. If several values are posted in quick succession,
        // observers may see only the latest.
        popIndexLiveData.postValue(popIndex)
    }
}
