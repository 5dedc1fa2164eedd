// Stand-in for PictureSelector 2.2's PictureConfig (not served): the selection modes and the request codes of a pick and a capture.
package com.luck.picture.lib.config

object PictureConfig {
    const val SINGLE = 1
    const val MULTIPLE = 2
    const val CHOOSE_REQUEST = 188
    const val REQUEST_CAMERA = 909
}
