/*
 * Image loader for the picker view. Both a path and a resource id go through Glide into the given
 * view. Each created ImageView uses CENTER_CROP, filling its bounds and cropping the overflow.
 */
package com.liu.carwash.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yzs.imageshowpickerview.ImageLoaderInterface

class Loader : ImageLoaderInterface<ImageView> {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    override fun displayImage(context: Context, resId: Int, imageView: ImageView) {
        Glide.with(context).load(resId).into(imageView)
    }

    override fun createImageView(context: Context) = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}
