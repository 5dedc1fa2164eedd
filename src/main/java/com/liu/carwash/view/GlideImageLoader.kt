/*
 * Lets the banner library load its images with Glide. Each path is loaded centre-cropped into the
 * ImageView, with one drawable shown while loading and on error. A null context or ImageView
 * throws.
 */
package com.liu.carwash.view

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.carwash.R
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        Glide.with(context!!).load(path)
                .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_eorr).error(R.mipmap.icon_eorr)).into(imageView!!)

    }
}
