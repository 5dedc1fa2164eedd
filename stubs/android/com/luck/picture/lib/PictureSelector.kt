// Stand-in for PictureSelector 2.2's API (not served): opens the device's own gallery or camera and reads back the picked files.
package com.luck.picture.lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import java.io.File

class PictureSelector private constructor(private val activity: Activity) {
    fun openGallery(mimeType: String) = PictureSelectionModel(activity, mimeType, false)

    fun openCamera(mimeType: String) = PictureSelectionModel(activity, mimeType, true)

    companion object {
        internal lateinit var context: Context
        internal var captureFile: File? = null
        internal var maxNum = 1

        fun create(activity: Activity): PictureSelector {
            context = activity.applicationContext
            return PictureSelector(activity)
        }

        fun obtainMultipleResult(data: Intent?): List<LocalMedia> {
            captureFile?.let { return listOf(LocalMedia(it.path)) }
            val clip = data?.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            return uris.take(maxNum).mapIndexed { i, uri -> LocalMedia(copy(uri, i).path) }
        }

        private fun copy(uri: Uri, index: Int): File {
            val file = File(PictureFileUtils.dir(context), "${System.currentTimeMillis()}_$index.jpg")
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            return file
        }
    }
}

class PictureSelectionModel(private val activity: Activity, private val mimeType: String, private val camera: Boolean) {
    private var selectionMode = PictureConfig.MULTIPLE
    private var maxSelectNum = 9

    /**
     * isCamera, compress, minimumCompressSize, imageFormat, imageSpanCount and minSelectNum are
     * ignored here. Pictures come back uncompressed in their own format and the system picker is
     * shown, unlike PictureSelector, whose own picker applies these options.
     */
    fun isCamera(enable: Boolean) = this

    fun compress(enable: Boolean) = this

    fun minimumCompressSize(kb: Int) = this

    fun imageFormat(suffix: String) = this

    fun imageSpanCount(count: Int) = this

    fun minSelectNum(num: Int) = this

    fun maxSelectNum(num: Int) = apply { maxSelectNum = num }

    fun selectionMode(mode: Int) = apply { selectionMode = mode }

    fun forResult(requestCode: Int) {
        PictureSelector.maxNum = if (selectionMode == PictureConfig.SINGLE) 1 else maxSelectNum
        PictureSelector.captureFile = null
        val intent = if (camera) {
            val file = File(PictureFileUtils.dir(activity), "${System.currentTimeMillis()}.jpg")
            PictureSelector.captureFile = file
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".provider", file))
        } else {
            Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PictureSelector.maxNum > 1)
        }
        activity.startActivityForResult(intent, requestCode)
    }
}
