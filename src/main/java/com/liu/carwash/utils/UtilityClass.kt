/*
 * Small helpers: the current year and 1-based month, copying text to the clipboard, and writing a
 * bitmap to a PNG file that is then added to the gallery; the last two each confirm with a short
 * toast.
 */
package com.liu.carwash.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.util.Calendar

object UtilityClass {
    fun getYear() = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Calendar months run from 0 to 11, so adding 1 makes March read 3.
     */
    fun getMonth() = Calendar.getInstance().get(Calendar.MONTH) + 1

    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        ToastUtil.showShortToast("复制成功")
    }

    fun saveImageToGallery(context: Context, bitmap: Bitmap?) {
        // getExternalFilesDir gives null when external storage is unavailable, so the file then
        // goes to internal storage.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir, "${System.currentTimeMillis()}.png")
        file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // insertImage copies the saved file into the media store so it shows in the gallery.
        MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null)
        ToastUtil.showShortToast("保存成功")
    }
}
