/*
 * Checks the certification hub and the identity, Alipay and WeChat screens against the server held
 * by ServerTest. Tests read or set the seeded user's check record and compare what the screens
 * show or store with it. Waiting for a request to finish is done through the loading dialog
 * closing. Submission tests go through each refusal in the order the screen checks its fields
 * before the server is reached.
 */
package com.liu.carwash

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.liu.carwash.model.fragment.personal.activity.BindAlipayActivity
import com.liu.carwash.model.fragment.personal.activity.BindWeChatActivity
import com.liu.carwash.model.fragment.personal.activity.CationActivity
import com.liu.carwash.model.fragment.personal.activity.IdentityActivity
import com.liu.carwash.model.fragment.personal.activity.ShowImageActivity
import com.liu.carwash.network.request.Request
import com.liu.carwash.view.MyDialogFragment
import kotlinx.android.synthetic.main.activity_identity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CertificationTest : ServerTest() {
    private val me get() = server.users["13800000000"]!!

    /**
     * Reads the latest dialog, so it can only be used after the screen has shown one.
     */
    private fun loaded() = until { !ShadowDialog.getLatestDialog().isShowing }

    @Test
    fun hubRowsAndWeChat() {
        val a = screen(CationActivity::class.java)
        a.findViewById<View>(R.id.reIdentity).performClick()
        assertEquals(IdentityActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.reAlipay).performClick()
        assertEquals(BindAlipayActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The WeChat row only shows a toast and starts nothing.
        a.findViewById<View>(R.id.reWeact).performClick()
        assertEquals("用户没有安装微信", toast())
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun identityFilledAndLocked() {
        login()
        // With a check record on the server, sex "2" is shown as 女. Every input, including the
        // photo views, is disabled.
        me.check = mapOf("real_name" to "张三", "sex" to "2", "id_card" to "110101199003071234", "img_front" to "f", "img_back" to "b", "img_body" to "h")
        val a = screen(IdentityActivity::class.java)
        until { a.etNick.text.isNotEmpty() }
        assertEquals("女/110101199003071234", "${a.etSex.text}/${a.etNumber.text}")
        assertFalse(a.etNick.isEnabled || a.reSex.isEnabled || a.cardZheng.isEnabled || a.cardFan.isEnabled || a.ivAdd.isEnabled)
    }

    @Test
    fun identitySubmit() {
        login()
        val a = screen(IdentityActivity::class.java)
        loaded()
        // Taps save and expects that exact toast at once, so each refusal is decided on the
        // device.
        val save = { msg: String -> a.tvRight.performClick(); assertEquals(msg, toast()) }
        // Opens the photo chooser fragment, picks its photo item, supplies a picture and waits for
        // the upload's dialog to close.
        val photo = { v: View ->
            v.performClick(); until { a.supportFragmentManager.findFragmentByTag("DialogFragments") != null }
            (a.supportFragmentManager.findFragmentByTag("DialogFragments") as MyDialogFragment).requireView().findViewById<View>(R.id.tvPhoto).performClick()
            pickPicture(a); loaded()
        }
        // The refusals follow the screen's checking order: name, sex, front of the card, back of
        // the card, card held in hand, then number.
        save("请输入姓名")
        a.etNick.setText("李四"); save("请选择性别")
        a.reSex.performClick()
        // Choosing male is stored as sex "1".
        ShadowAlertDialog.getLatestAlertDialog().run { findViewById<View>(R.id.cbMale).performClick(); findViewById<View>(R.id.tvDetermine).performClick() }
        save("请上传身份证正面")
        photo(a.cardZheng); save("请上传身份证反面")
        photo(a.cardFan); save("请上传手持身份证照")
        photo(a.ivAdd); save("请输入证件号码")
        a.etNumber.setText("11010119900307123X"); a.tvRight.performClick()
        until { toast() == "提交审核成功!" }
        val c = me.check!!
        assertEquals("李四/1/11010119900307123X", "${c["real_name"]}/${c["sex"]}/${c["id_card"]}")
        // Each upload log line carries a path between ": " and the next space. Prefixed with
        // HOST_IMAGE, the paths must be the three stored images, in the order front, back, in
        // hand.
        val uploads = server.log.filter { it.startsWith("upload") }.map { Request.HOST_IMAGE + it.substringAfter(": ").substringBefore(" ") }
        assertEquals(uploads, listOf(c["img_front"], c["img_back"], c["img_body"]))
        // Once a photo is set, tapping it passes that image's URL on as the "image" extra.
        a.ivAdd.performClick()
        assertEquals(c["img_body"], shadowOf(a).nextStartedActivity.getStringExtra("image"))
    }

    @Test
    fun alipayAccount() {
        login()
        val a = screen(BindAlipayActivity::class.java)
        val name = a.findViewById<EditText>(R.id.etName)
        val account = a.findViewById<EditText>(R.id.etNumber)
        // Both fields start filled from the server, with the name and the account 13800000000.
        until { name.text.toString() == "张师傅" && account.text.toString() == "13800000000" }
        // The name is checked before the account.
        name.setText(""); a.findViewById<View>(R.id.tvDetermine).performClick()
        assertEquals("请输入姓名", toast())
        name.setText("李四"); account.setText(""); a.findViewById<View>(R.id.tvDetermine).performClick()
        assertEquals("请输入账号", toast())
        account.setText("lisi@example.com"); a.findViewById<View>(R.id.tvDetermine).performClick()
        until { a.isFinishing }
        assertEquals("提交成功!", toast())
        // Reopening the screen shows the values just submitted.
        val b = screen(BindAlipayActivity::class.java)
        until { b.findViewById<EditText>(R.id.etNumber).text.toString() == "lisi@example.com" }
        assertEquals("李四", b.findViewById<EditText>(R.id.etName).text.toString())
    }

    @Test
    fun weChatScreen() {
        val a = screen(BindWeChatActivity::class.java)
        assertEquals("绑定微信", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The back arrow finishes the screen.
        a.findViewById<View>(R.id.ivBack).performClick()
        assertEquals(true, a.isFinishing)
    }
}
