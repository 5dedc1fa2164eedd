/*
 * Settings screen that shows the app version and current cache size, opens the password,
 * pay-password and pay-binding screens, logs out, and clears the cache through a confirmation
 * dialog. The tvCanel label is shared state: getTotalCacheSizes writes it on create and again
 * after a clear, and the dialog reads it to decide whether anything is left to clear. Clearing
 * runs on a background thread, then posts a toast and a size refresh back to the UI thread.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.liu.carwash.R
import com.liu.carwash.model.login.LoginActivity
import com.liu.carwash.utils.ApkVersionUtils
import com.liu.carwash.utils.DataCleanUtil
import com.liu.carwash.utils.SharePreferencesContants
import com.liu.carwash.utils.SharedPreferencesUtils
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil

//设置
class SetupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)
        //沉浸式状态栏
        StatusBarUtil.setTranslucentStatus(this)
        // Called after setContentView because it looks up tvCanel in the activity layout; this
        // fills the label the clear dialog later checks.
        getTotalCacheSizes()
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "设置"
        val tvCode = findViewById<TextView>(R.id.tvCode)
        tvCode.text = "版本号  v" + ApkVersionUtils.getVerName(this)

        findViewById<RelativeLayout>(R.id.reUpdata).setOnClickListener {
            startActivity(Intent(this, UpPasswordActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.reUpdataPay).setOnClickListener {
            startActivity(
                Intent(this, UpPayPasswordActivity::class.java)
            )

        }


        findViewById<RelativeLayout>(R.id.reBindPay).setOnClickListener {
            startActivity(Intent(this, BindPayActivity::class.java))
        }

        findViewById<TextView>(R.id.tvOutLogin).setOnClickListener {
            // Logout overwrites the stored token and phone, opens login, and finishes so Back does
            // not return to this screen.
            SharedPreferencesUtils.saveValue(SharePreferencesContants.TOKEN, "")
            SharedPreferencesUtils.saveValue(SharePreferencesContants.PHONE, "")
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        findViewById<RelativeLayout>(R.id.rrClear).setOnClickListener {
            showClearCacheDialog()
        }
    }


    fun showClearCacheDialog() {
        // 1、使用Dialog
        val builder =
            AlertDialog.Builder(this@SetupActivity)
        //2、设置布局
        val view =
            View.inflate(this@SetupActivity, R.layout.clear_cache_view, null)

        // Created before the listeners so their closures can dismiss it; the inflated view is
        // attached later with setView, before show.
        val dialog: AlertDialog = builder.create()

        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(

            View.OnClickListener {
                // Looked up in the activity layout, not the dialog view, so it holds whatever
                // getTotalCacheSizes last wrote.
                val tvCanel = findViewById<TextView>(R.id.tvCanel)

                // Only the exact text "0K" counts as empty: "0K" shows the no-cache toast, while
                // any other text such as "1.2M" starts a clear.
                if (tvCanel.text.toString() != "0K") {
                    // Deletion runs off the main thread, and the toast and label refresh are
                    // posted back with runOnUiThread because views may only be touched there.
                    Thread(Runnable {
                        DataCleanUtil.clearAllCache(this@SetupActivity)
                        runOnUiThread {


                            ToastUtil.showShortToast("清除缓存成功")
                            getTotalCacheSizes()

                        }


                    }).start()

                } else {
                    ToastUtil.showShortToast("没有缓存可以清除")
                }
                // Runs at once, so the dialog closes before the background clear finishes.
                dialog.dismiss()

            })

        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener(

            View.OnClickListener {
                dialog.dismiss()

            })
        dialog.setView(view)
        dialog.window!!.setGravity(Gravity.CENTER) //可以设置显示的位置

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent) //设置窗口背景

        dialog.show()

    }

    /**
     * If reading the size throws, the label keeps its previous text and only the stack trace is
     * printed.
     */
    fun getTotalCacheSizes() {
        try {
            val tvCanel = findViewById<TextView>(R.id.tvCanel)
            tvCanel.text = DataCleanUtil.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
