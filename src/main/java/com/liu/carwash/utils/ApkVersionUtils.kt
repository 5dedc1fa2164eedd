/*
 * getVerName reads this package's versionName. callPhone opens the dialer with the number filled
 * in through ACTION_DIAL, which needs no call permission.
 */
package com.liu.carwash.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object ApkVersionUtils {
    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun callPhone(phone: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
