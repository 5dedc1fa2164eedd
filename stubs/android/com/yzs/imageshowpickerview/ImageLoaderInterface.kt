// Stand-in for ImageShowPickerView's ImageLoaderInterface (not served): makes and fills the picker's picture views.
package com.yzs.imageshowpickerview

import android.content.Context
import android.view.View

interface ImageLoaderInterface<T : View> {
    fun displayImage(context: Context, path: String, imageView: T)

    fun displayImage(context: Context, resId: Int, imageView: T)

    fun createImageView(context: Context): T
}
