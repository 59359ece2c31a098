package app.client.core.storage

import com.zenreren.libcommon.AppGlobals
import java.io.File

/**
 * 应用内的存储目录
 */
object AppStorage {

    /** 分享图片等的保存目录(filesDir/camera, FileProvider可访问) */
    val cameraPath: File
        get() = File(AppGlobals.getApplication().filesDir, "camera")
}
