/*
 * Opens a permission screen for this app. Each of the three goto methods builds an explicit intent
 * for one device maker's permission or security screen, adding the package name where that screen
 * takes it. start launches the intent. When no activity matches, it falls back to the system
 * application details screen, whose URI is package:<name>. Only ActivityNotFoundException triggers
 * the fallback; other failures reach the caller.
 */
package com.liu.carwash.utils

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtils {
    fun gotoMiuiPermission(context: Context) = start(context, Intent("miui.intent.action.APP_PERM_EDITOR")
        .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
        .putExtra("extra_pkgname", context.packageName))

    fun gotoMeizuPermission(context: Context) = start(context, Intent("com.meizu.safe.security.SHOW_APPSEC")
        .addCategory(Intent.CATEGORY_DEFAULT).putExtra("packageName", context.packageName))

    fun gotoHuaweiPermission(context: Context) = start(context, Intent()
        .setComponent(ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")))

    fun getAppDetailSettingIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    private fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(getAppDetailSettingIntent(context))
        }
    }
}
