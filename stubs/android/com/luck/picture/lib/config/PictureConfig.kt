// Stand-in for PictureSelector 2.2's PictureConfig (not served): the selection modes.
package com.luck.picture.lib.config

object PictureConfig {
    const val SINGLE = 1
    const val MULTIPLE = 2
}
