// Stand-in for PictureSelector 2.2's PictureMimeType (not served): the kind of media to pick.
package com.luck.picture.lib.config

object PictureMimeType {
    fun ofImage() = "image/*"
}
