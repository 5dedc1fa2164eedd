/*
 * Loads a drawable resource into an ImageView through Glide. It transforms the bitmap with
 * RoundedCorners, whose radius is in pixels.
 */
package com.liu.carwash.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideUtil {
    fun loadCornerImage(context: Context, imageView: ImageView, resId: Int, radius: Int) {
        Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(RoundedCorners(radius))).into(imageView)
    }
}
