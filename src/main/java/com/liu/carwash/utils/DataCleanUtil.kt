/*
 * Sums file sizes under the internal cache and, when present, the external cache, walking
 * recursively. A total under 1024 bytes reads "0K", for example 512 bytes. Larger totals use the
 * platform's short formatter. clearAllCache deletes each directory's contents but keeps the
 * directories.
 */
package com.liu.carwash.utils

import android.content.Context
import android.text.format.Formatter

object DataCleanUtil {
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    fun getTotalCacheSize(context: Context): String {
        val size = cacheDirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }
        return if (size < 1024) "0K" else Formatter.formatShortFileSize(context, size)
    }

    fun clearAllCache(context: Context) = cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
}
