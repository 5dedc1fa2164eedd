// Stand-in for PictureSelector 2.2's PictureFileUtils (not served): the cache folder of picked and taken pictures.
package com.luck.picture.lib.tools

import android.content.Context
import java.io.File

object PictureFileUtils {
    internal fun dir(context: Context) = File(context.cacheDir, "picture").apply { mkdirs() }

    fun deleteCacheDirFile(context: Context) {
        File(context.cacheDir, "picture").deleteRecursively()
    }
}
