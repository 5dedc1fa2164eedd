/*
 * Shows a screen of three tappable rows: two open IdentityActivity and BindAlipayActivity, and the
 * reWeact row starts a WeChat login authorization request. initView runs once from onCreate after
 * setContentView, so its findViewById lookups resolve. It also stores a registered IWXAPI in the
 * shared Constants.wx_api, which the WeChat row later uses to send the request, while the
 * availability check builds its own separate instance.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.liu.carwash.R
import com.liu.carwash.utils.Constants
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class CationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cation)
        StatusBarUtil.setTranslucentStatus(this )
        initView()
    }

    private fun initView() {
        // The shared API must be created and registered here, before any click, because the
        // reWeact handler dereferences Constants.wx_api with !! and would throw if it were still
        // null.
        Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        Constants.wx_api!!.registerApp("YOUR_WECHAT_APP_ID")
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvTitle).text = "实名认证"

        findViewById<RelativeLayout>(R.id.reIdentity).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@CationActivity,IdentityActivity::class.java))
            }

        })

        findViewById<RelativeLayout>(R.id.reAlipay).setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@CationActivity,BindAlipayActivity::class.java))
            }

        })

        findViewById<RelativeLayout>(R.id.reWeact).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (isWXAppInstalledAndSupported()) {
                    val req: SendAuth.Req = SendAuth.Req()
                    // sendReq only hands this request to the WeChat app; nothing in this activity
                    // reads the response.
                    req.scope = "snsapi_userinfo"
                    req.state = "none"
                    Constants.wx_api!!.sendReq(req)
                } else {
                    ToastUtil.showShortToast("用户没有安装微信")
                }
            }
        })
    }

    /**
     * 判断微信是否可用
     */
    private fun isWXAppInstalledAndSupported(): Boolean {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        // False when WeChat is missing or its supported API level is below the SDK's MIN_SDK_INT,
        // which sends the click to the toast instead.
        return msgApi.isWXAppInstalled && msgApi.wxAppSupportAPI >= Build.MIN_SDK_INT
    }
}
