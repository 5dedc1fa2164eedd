/*
 * Encodes text as a QR matrix of the given pixel size and paints it into an ARGB bitmap, black
 * where a module is set and white elsewhere.
 */
package com.liu.carwash.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object ZXingUtils {
    fun createQRImage(text: String, width: Int, height: Int): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        // Index it maps to column it % width and row it / width, e.g. width 200, it 450 gives (50,
        // 2).
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
