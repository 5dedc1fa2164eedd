// Stand-in for youth banner 1.x's ImageLoader (not served): the base of a banner's picture loader.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView?)
}
