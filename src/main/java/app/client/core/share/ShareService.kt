package app.client.core.share

import android.app.Activity
import android.graphics.Bitmap

/**
 * 分享服务: 图片(网络地址或Bitmap)和文字
 */
interface ShareService {

    /** 分享网络图片 */
    fun shareImage(activity: Activity, shareImageUrl: String)

    /** 分享Bitmap图片 */
    fun shareImage(activity: Activity, bitmap: Bitmap?)

    /** 分享文字 */
    fun shareText(activity: Activity, shareContent: String)
}
