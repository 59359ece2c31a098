/*
 * Shares text, a bitmap or an image loaded from a URL with one fixed app package through
 * ACTION_SEND intents, and falls back to the system chooser when the direct launch throws. Bitmap
 * shares run in a GlobalScope coroutine on the main dispatcher. There, saveBitmap writes the image
 * to a JPEG under AppStorage.cameraPath on the IO dispatcher, a FileProvider content URI (API 24+)
 * or a file URI is built for it, and the intent is started from the caller's Activity. URL shares
 * pass the loaded bitmap to WechatImageCallback or TimelineImageCallback, which repeat that path,
 * and every launched coroutine uses the shareFailed handler. Every save writes the same file name,
 * so each share overwrites the file the previous one pointed to.
 */
package app.client.core.share.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.zenreren.libcommon.AppGlobals
import com.zenreren.libcommon.image.JkImageLoader
import com.zenreren.libcommon.utils.JkLogUtils
import com.zenreren.libcommon.utils.JkPackageUtils
import com.zenreren.libcommon.utils.JkToastUtils
import app.client.core.share.ShareService
import app.client.core.storage.AppStorage
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享帮助类
 */
object ShareSystemUtils : ShareService {


    /**
     * Package checked by shareText and used as the component package in shareBitmapToTimeline. The
     * other share paths spell the package as a literal, so changing this field alone does not
     * redirect them.
     */
    private var wechatPackage = "com.tencent.mm"

    //协程里的异常交不到外面的try, 在这里提示分享失败
    private val shareFailed = CoroutineExceptionHandler { _, e ->
        JkToastUtils.showCenterToast("分享失败!${e.message}")
    }

    init {
        wechatPackage = "com.tencent.mm"
    }

    /**
     * 分享图片到微信
     */
    override fun shareImage(activity: Activity, shareImageUrl: String) {
        // The loader returns before anything is shared; the share happens only when it later calls
        // onResourceReady on the WechatImageCallback.
        JkImageLoader.getInstance().loadImageToBitmap(shareImageUrl, WechatImageCallback(activity))
    }

    /**
     * 分享bitmap到微信
     */
    override fun shareImage(activity: Activity, bitmap: Bitmap?) {
        // A null bitmap is ignored without any message to the user.
        bitmap?.let {
            // This catch only sees errors raised while starting the coroutine; anything thrown
            // later inside the launched block goes to shareFailed.
            try {
                //launch是个协程构造器
                GlobalScope.launch(Dispatchers.Main + shareFailed) {
                    // The JPEG is written off the main thread, and the coroutine resumes on Main
                    // with the file or null. A null result means the write failed, and the ?.let
                    // below then ends the share with no message.
                    val shareFile = withContext(Dispatchers.IO) {
                        saveBitmap(it)
                    }

                    Log.i("TAG", "data = " + shareFile?.path)

                    shareFile?.let { file ->
                        var uri: Uri
                        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                AppGlobals.getApplication(),
                                "cn.mivavio.fcb.ykkd_file_provider",
                                file
                            )
                        } else {
                            Uri.fromFile(file)
                        }
                        val thread = Thread.currentThread()
                        Log.d("AA", "协程测试 开始执行，线程：${thread.name}")

                        // If the fixed target activity is not installed, startActivity throws
                        // ActivityNotFoundException and the catch below offers a chooser with the
                        // uri built above.
                        try {
                            val shareUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    AppGlobals.getApplication(),
                                    "cn.mivavio.fcb.ykkd_file_provider",
                                    file
                                )
                            } else {
                                Uri.fromFile(file)
                            }
                            JkLogUtils.i("TAG", "uri = $shareUri")
                            val intent = Intent()
                            intent.type = "image/*"
                            intent.component = ComponentName(
                                "com.tencent.mm",
                                "com.tencent.mm.ui.tools.ShareImgUI"
                            )
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_STREAM, shareUri) //需要绑定的URI
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            JkLogUtils.i("TAG", "error : " + e.message)
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "image/*"
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // If this chooser launch also throws, the exception leaves the catch
                            // block and shareFailed shows the failure toast.
                            activity.startActivity(Intent.createChooser(intent, "分享"))
                        }
                    }
                }
            } catch (e: Exception) {
                JkToastUtils.showCenterToast("分享失败!${e.message}")
            }
        }
    }

    /**
     * 分享文字到微信
     */
    override fun shareText(activity: Activity, shareContent: String) {
        // Unlike the image paths, this one checks JkPackageUtils.checkApkExits(wechatPackage)
        // first. Only when that returns true does it target the image-share activity with an
        // EXTRA_TEXT payload; otherwise it opens a chooser.
        try {
            //判断是否安装了微信客户端
            if (JkPackageUtils.checkApkExits(wechatPackage)) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                val componentName =
                    ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                intent.component = componentName
                intent.action = Intent.ACTION_SEND
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    shareContent
                )
                // If this launch throws, the outer catch only prints the stack trace; no chooser
                // fallback runs in that case.
                activity.startActivity(intent)
            } else {
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // A failed chooser launch is printed and swallowed, so the caller gets no
                    // signal that nothing was shared.
                    activity.startActivity(Intent.createChooser(intent, "分享"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将Bitmap保存为本地jpg文件
     */
    private fun saveBitmap(bitmap: Bitmap): File? {
        // Returns the written file, or null when any step throws; every caller treats null as "do
        // not share".
        var file: File? = null
        try {
            // The directory is created on demand. The result of mkdirs is not checked, so a
            // missing directory only shows up when FileOutputStream throws, and that makes the
            // method return null.
            val filePath: String? = AppStorage.cameraPath.toString()
            Log.i("TAG", "filePath = $filePath")
            val fileDir = File(filePath)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            // The name is fixed, so each call replaces the image written by the previous call.
            file = File(fileDir, "shareImg.jpg")
            val bos = BufferedOutputStream(FileOutputStream(file))
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparent
            // pixels are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
        } catch (ignore: Exception) {
            file = null
        }
        return file
    }

    /**
     * 分享图片到朋友圈
     */
    fun shareImagePyq(activity: Activity, shareImageUrl: String) {
        // Same as shareImage(Activity, String), except that the loaded bitmap goes to
        // TimelineImageCallback, which targets the timeline activity.
        JkImageLoader.getInstance().loadImageToBitmap(shareImageUrl, TimelineImageCallback(activity))
    }

    /**
     * 分享Bitmap到朋友圈
     */
    fun shareBitmapToTimeline(activity: Activity, bitmap: Bitmap?) {
        // Same save-and-URI pipeline as shareImage(Activity, Bitmap?), but it targets
        // ShareToTimeLineUI and uses wechatPackage instead of a literal package.
        bitmap?.let {
            try {
                //launch是个协程构造器
                GlobalScope.launch(Dispatchers.Main + shareFailed) {
                    //将IO操作放入到子线程中
                    val shareFile = withContext(Dispatchers.IO) {
                        saveBitmap(it)
                    }
                    shareFile?.let { file ->
                        var uri: Uri
                        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                AppGlobals.getApplication(),
                                "cn.mivavio.fcb.ykkd_file_provider",
                                file
                            )
                        } else {
                            Uri.fromFile(file)
                        }
                        val thread = Thread.currentThread()
                        Log.d("AA", "协程测试 开始执行，线程：${thread.name}")

                        try {
                            val intent = Intent()
                            val comp = ComponentName(
                                wechatPackage,
                                "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                            )
                            intent.component = comp
                            intent.action = Intent.ACTION_SEND //动作：发送
                            intent.type = "image/*" //发送是图片
                            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving activity open the
                            // FileProvider URI. The two flags are combined with a bitwise or, so
                            // both apply.
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.putExtra(Intent.EXTRA_STREAM, uri) //需要绑定的URI
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            // Fallback when the timeline activity cannot be started: a generic
                            // image chooser with the same uri.
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "image/*"
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(Intent.createChooser(intent, "分享"))
                        }
                    }
                }
            } catch (e: Exception) {
                JkToastUtils.showCenterToast("分享失败!${e.message}")
            }
        }
    }

    /**
     * 加载rul为Bitmap回调
     */
    class WechatImageCallback(private val activity: Activity) :
        JkImageLoader.IImageLoaderCallback {

        /**
         * Called by JkImageLoader with the loaded bitmap. A null resource makes the !! below throw
         * inside the IO block, and that NullPointerException ends the coroutine in shareFailed,
         * which shows the failure toast.
         */
        override fun onResourceReady(resource: Bitmap?) {
            //launch是个协程构造器 Dispatchers.Main 运行在主线程中
            GlobalScope.launch(Dispatchers.Main + shareFailed) {
                //将IO操作放入到子线程中
                val shareFile = withContext(Dispatchers.IO) {
                    ShareSystemUtils.saveBitmap(resource!!)
                }
                Log.i("TAG", "data = " + shareFile?.path)
                shareFile?.let { file ->
                    var uri: Uri
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            AppGlobals.getApplication(),
                            "cn.mivavio.fcb.ykkd_file_provider",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                    val thread = Thread.currentThread()
                    Log.d("AA", "协程测试 开始执行，线程：${thread.name}")

                    // Targets the same image-share activity as shareImage(Activity, Bitmap?); if
                    // that throws, the chooser below gets the same uri.
                    try {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.component = ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareImgUI")
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(Intent.EXTRA_STREAM, uri) //需要绑定的URI
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(Intent.createChooser(intent, "分享"))
                    }
                }
            }
        }

        /**
         * When loading fails, nothing is shared and the user is not told.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {

        }
    }

    /**
     * Timeline counterpart of WechatImageCallback. It runs the same save and URI steps, then
     * starts ShareToTimeLineUI with the read-permission flag.
     */
    class TimelineImageCallback(private val activity: Activity) :
        JkImageLoader.IImageLoaderCallback {

        override fun onResourceReady(resource: Bitmap?) {
            //launch是个协程构造器 Dispatchers.Main 运行在主线程中
            GlobalScope.launch(Dispatchers.Main + shareFailed) {
                //将IO操作放入到子线程中
                val shareFile = withContext(Dispatchers.IO) {
                    // As in WechatImageCallback, a null resource throws here, and the coroutine
                    // ends in shareFailed.
                    ShareSystemUtils.saveBitmap(resource!!)
                }
                Log.i("TAG", "data = " + shareFile?.path)
                shareFile?.let { file ->
                    var uri: Uri
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            AppGlobals.getApplication(),
                            "cn.mivavio.fcb.ykkd_file_provider",
                            file
                        )
                    } else {
                        Uri.fromFile(file)
                    }
                    val thread = Thread.currentThread()
                    Log.d("AA", "协程测试 开始执行，线程：${thread.name}")

                    try {
                        val intent = Intent()
                        val comp = ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                        )
                        intent.component = comp
                        intent.action = Intent.ACTION_SEND //动作：发送
                        intent.type = "image/*" //发送是图片
                        // The read grant is needed for the receiving activity to open a content
                        // URI built by FileProvider on API 24 and above.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra(Intent.EXTRA_STREAM, uri) //需要绑定的URI
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        // This fallback intent does not carry the read-permission flag used by the
                        // direct launch above.
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(Intent.createChooser(intent, "分享"))
                    }
                }
            }
        }

        /**
         * A failed load ends the timeline share here without any message.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {

        }
    }

}
