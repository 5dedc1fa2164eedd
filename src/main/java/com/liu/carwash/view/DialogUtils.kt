/*
 * Builds the app's confirm/cancel dialogs from one layout: a message text, a confirm button and a
 * cancel button, shown centred on a transparent window. showLogin handles a not-logged-in
 * response: it starts a thread with its own Looper, shows a toast and calls showNormalDialog over
 * the top activity. The volatile isBuilder flag lets only one such login dialog be raised at a
 * time. It is cleared when the dialog is built and set again by either button or on dismiss. The
 * other dialogs are independent and share no state.
 */
package com.liu.carwash.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.liu.carwash.R
import com.liu.carwash.application.MyApplication
import com.liu.carwash.model.login.LoginActivity
import com.liu.carwash.utils.AcitivityManager
import com.liu.carwash.utils.ApkVersionUtils
import com.liu.carwash.utils.PermissionUtils
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import com.liu.carwash.utils.ToastUtil

object DialogUtils {
    /**
     * The lock makes the test and clearing of isBuilder one step, so two responses arriving at
     * once cannot both open a dialog.
     */
    @Synchronized
    fun showLogin(code: Int) {
        // Example: code 4001 with isBuilder true passes; any other code, or a second 4001 while
        // the dialog is still open, does nothing.
        if (MyApplication.instance != null && code == 4001 && isBuilder) {
            isBuilder = false
            object : Thread() {
                override fun run() {
                    // The new thread needs its own message queue before it can show a Toast or a
                    // dialog. Looper.loop then blocks until the dismiss listener quits this
                    // looper, which ends the thread.
                    Looper.prepare()
                    ToastUtil.showShortToast("用户未登录")
                    showNormalDialog(AcitivityManager.instance.topActivity)
                    Looper.loop()
                }
            }.start()
        }
    }

    /**
     * True when no login dialog is pending. Shared between the calling thread and the dialog
     * thread, hence volatile.
     */
    @Volatile
    private var isBuilder = true

    /**
     * Clears the stored token and phone before showing, so the user is logged out whether they
     * confirm or cancel.
     */
    fun showNormalDialog(context: Context) {
        SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN, "")
        SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE, "")
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        val dialog = builder.create()
        // Also cleared here so a direct call, not made through showLogin, still blocks showLogin
        // until the dialog closes.
        isBuilder = false

        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the login screen from the context the dialog was built with, then closes
                // the dialog.
                context.startActivity(Intent(context, LoginActivity::class.java))
                dialog.dismiss()
                isBuilder = true
            }
        })
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                isBuilder = true
            }
        })

        // the dialog's own thread ends with it
        dialog.setOnDismissListener { isBuilder = true; if (Looper.myLooper() != Looper.getMainLooper()) Looper.myLooper()?.quitSafely() }
        dialog.setView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Shows str as the message. Both buttons only dismiss, so the dialog acts as a notice.
     */
    fun showUpgradeDialog(context: Context, str: String) {
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        tvCount.text = str
        val dialog = builder.create()

        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.setView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * 定位权限
     */
    fun showLocalatDialog(context: Context, str: String) {
        // Shows str as the message and relabels the confirm button to lead to the settings screen.
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        tvCount.text = str
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.text = "去设置"
        val dialog = builder.create()

        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                // The brand is lowercased before matching. Example: "Redmi" becomes "redmi" and
                // opens the MIUI page. "Honor" uses the Huawei page. Any unmatched brand opens the
                // app's detail settings.
                val brand = Build.BRAND;
                //将用户引导到系统设置页面
                when {
                    android.text.TextUtils.equals(brand.toLowerCase(),
                            "redmi") -> PermissionUtils.gotoMiuiPermission(context) //小米
                    android.text.TextUtils.equals(brand.toLowerCase(),
                            "xiaomi") -> PermissionUtils.gotoMiuiPermission(context)
                    android.text.TextUtils.equals(brand.toLowerCase(),
                            "meizu") -> PermissionUtils.gotoMeizuPermission(context)
                    android.text.TextUtils.equals(brand.toLowerCase(),
                            "huawei") -> PermissionUtils.gotoHuaweiPermission(context)
                    android.text.TextUtils.equals(brand.toLowerCase(),
                            "honor") -> PermissionUtils.gotoHuaweiPermission(context)
                    else -> context.startActivity(PermissionUtils.getAppDetailSettingIntent(context))
                }
                // Dismissed only after the settings screen has been launched.
                dialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.setView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * 联系车主
     */
    fun showCallDialog(context: Context, str: String) {
        // The message and button labels are fixed here. str is not displayed; it is used only as
        // the number to call.
        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.login_dialog_view, null)
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        tvCount.text = "是否联系车主"
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.text = "联系车主"
        val dialog = builder.create()

        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes str and the context to ApkVersionUtils.callPhone, then closes the dialog.
                ApkVersionUtils.callPhone(str, context)
                dialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        dialog.setView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }


}
