/*
 * Robolectric tests for the personal tab and the screens it opens: profile editing, a large
 * picture, the team and its members, ranks, the invitation code and settings. tab() logs in,
 * switches MainActivity to tab "2" and waits for the worker's name, so later clicks have data to
 * pass on. The main controller is shared through the field, so started() reads intents from the
 * main activity and tests can pause and resume it. Results are checked in views, intents, toasts,
 * logs and the server's records.
 */
package com.liu.carwash

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.liu.carwash.activity.MainActivity
import com.liu.carwash.model.fragment.assets.AssetsFragment
import com.liu.carwash.model.fragment.personal.activity.*
import com.liu.carwash.network.request.Request
import kotlinx.android.synthetic.main.activity_main.tvPersonal
import kotlinx.android.synthetic.main.activity_mentor.*
import kotlinx.android.synthetic.main.activity_personal.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PersonalTest : ServerTest() {
    /**
     * Set by tab() or by the test itself, before started() may be called.
     */
    private lateinit var main: ActivityController<MainActivity>

    private fun tab(): View {
        login()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().tvPersonal.performClick()
        val view = main.get().supportFragmentManager.findFragmentByTag("2")!!.view!!
        // Until the worker has loaded, the rows that need its data start nothing; the second test
        // checks exactly that.
        until { text(view, R.id.tvNick) == "姓名：张师傅" }
        return view
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    /**
     * These dialogs use custom layouts, so their views are found through the decor view.
     */
    private fun dialog(): View = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView

    /**
     * Reading consumes the intent, so each click is checked exactly once.
     */
    private fun started(): Intent = shadowOf(main.get()).nextStartedActivity

    /**
     * A 4×4 PNG as bytes, used both as an upload and as a served image.
     */
    private fun png() = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    private fun <T : Activity> open(c: Class<T>, i: Intent = Intent()): T {
        login()
        // The component is set on the caller's intent, so extras added beforehand are kept.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get()
    }

    @Test
    fun tabShowsTheWorkerAndOpensEachScreen() {
        val v = tab()
        assertEquals(listOf("推荐人：王站长", "手机号：13800000000", "3", "4", "洗车师"),
            listOf(R.id.tvMender, R.id.tvNumber, R.id.tvMachines, R.id.tvAppren, R.id.tvRank).map { text(v, it) })
        // Each row should start exactly the activity paired with it here.
        val rows = mapOf(R.id.lltop to PersonalActivity::class, R.id.ivPhoto to ShowImageActivity::class,
            R.id.llMentor to MentorActivity::class, R.id.reMentor to MentorActivity::class, R.id.tvRank to LevelActivity::class,
            R.id.reCation to CationActivity::class, R.id.reRecruit to InvitationActivity::class, R.id.reSetup to SetupActivity::class)
        for ((id, screen) in rows) {
            click(v, id)
            assertEquals(screen.java.name, started().component!!.className)
        }
        // Order shortcuts all open the list; they differ only by the tab index in "selection".
        for ((id, tab) in listOf(R.id.tvAllOrder to 0, R.id.tvWhole to 0, R.id.tvOthers to 1, R.id.tvMade to 2, R.id.llReceived to 3)) {
            click(v, id)
            assertEquals(tab, started().getIntExtra("selection", -1))
        }
        click(v, R.id.reRecruit)
        // The uuid passed on is the worker's code, the same "13900000010" the profile shows.
        assertEquals("13900000010", started().getStringExtra("uuid"))
        click(v, R.id.reSwitch)
        assertEquals("暂未开放", toast())
        click(v, R.id.reFunds)
        // Funds switches MainActivity to its assets fragment instead of starting an activity.
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("1") is AssetsFragment)
    }

    @Test
    fun tabOpensNothingThatNeedsTheWorkerBeforeItIsLoaded() {
        login()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().tvPersonal.performClick()
        val v = main.get().supportFragmentManager.findFragmentByTag("2")!!.view!!
        // Cancelling the latest dialog lets the rows be clicked before the worker's data arrives.
        ShadowDialog.getLatestDialog().cancel()
        for (id in listOf(R.id.lltop, R.id.ivPhoto, R.id.reRecruit)) click(v, id)
        assertNull(shadowOf(main.get()).nextStartedActivity)
        until { text(v, R.id.tvNick) == "姓名：张师傅" }
        click(v, R.id.reRecruit)
        assertEquals("13900000010", started().getStringExtra("uuid"))
    }

    @Test
    fun upgradeGoesToAlipayOrWeChatAndNothingIsPaid() {
        val v = tab()
        click(v, R.id.reAgency)
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The agency price comes from the server and is shown with two decimals.
        assertEquals("支付99.00元成为代理人", text(dialog(), R.id.tvPirce))
        click(dialog(), R.id.cbAlipay)
        click(dialog(), R.id.tvDetermine)
        // The first payment route ends in the failure toast.
        until { toast() == "支付失败" }
        // The first dialog is kept so the wait below can tell the new one apart from it.
        val first = ShadowAlertDialog.getLatestAlertDialog()
        click(v, R.id.reAgency)
        until { ShadowAlertDialog.getLatestAlertDialog() !== first }
        click(dialog(), R.id.cbWeact)
        click(dialog(), R.id.tvDetermine)
        // The second route logs the payment info under the tag "data=" before handing it to the
        // SDK.
        until { ShadowLog.getLogsForTag("data=").isNotEmpty() }
        // Each attempt creates one pay order on the server, in click order, with pay types "1"
        // then "2".
        assertEquals(listOf("1", "2"), server.payOrders.map { it.pay_type })
        assertEquals(server.payOrders[1].payinfo, ShadowLog.getLogsForTag("data=").last().msg)
        // The SDK reports the failure of its send in the log.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
    }

    @Test
    fun profileSavesNameSexAndAvatar() {
        val v = tab()
        click(v, R.id.lltop)
        // The profile is built from the very intent the tab started.
        val a = Robolectric.buildActivity(PersonalActivity::class.java, started()).setup().get()
        assertEquals(listOf("张师傅", "男", "13900000010", "13800000000", "洗车师"),
            listOf(a.etNick, a.etSex, a.etCode, a.etNumber, a.etLevel).map { it.text.toString() })
        a.etNick.performClick()
        dialog().findViewById<EditText>(R.id.etName).setText("张三")
        click(dialog(), R.id.tvDetermine)
        a.etSex.performClick()
        // Choosing female is saved on the server as sex "2".
        click(dialog(), R.id.cbFemale)
        click(dialog(), R.id.tvDetermine)
        a.ivPhoto.performClick()
        val photo = { a.supportFragmentManager.findFragmentByTag("DialogFragments")?.view }
        until { photo() != null }
        click(photo()!!, R.id.tvPhoto)
        // The picker goes out as a get-content request waiting for a result.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = File(a.filesDir, "me.png").apply { writeBytes(png()) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // head_image is only set once the upload has replied with its path under HOST_IMAGE.
        until { a.head_image!!.startsWith(Request.HOST_IMAGE + "/uploads/") }
        // Confirming sends name, sex and avatar together and finishes the screen.
        a.tvDetermine.performClick()
        until { a.isFinishing }
        assertEquals("修改成功!", toast())
        val u = server.users["13800000000"]!!
        assertEquals(listOf("张三", "2", a.head_image), listOf(u.nick_name, u.sex, u.head_image))
        // The server keys uploads by path, without the host.
        assertTrue(server.uploads.containsKey(u.head_image.removePrefix(Request.HOST_IMAGE)))
        // Resuming the main activity makes the tab fetch the worker again and show the new name.
        main.pause().resume()
        until { text(v, R.id.tvNick) == "姓名：张三" }
    }

    @Test
    fun bigPictureShowsAndCloses() {
        // The image bytes are served at this path so the screen has a picture to load.
        server.uploads["/uploads/a.png"] = png()
        val a = open(ShowImageActivity::class.java, Intent().putExtra("image", Request.HOST_IMAGE + "/uploads/a.png"))
        until { a.findViewById<ImageView>(R.id.ivPhoto).drawable != null }
        click(a.window.decorView, R.id.ivReBack)
        assertTrue(a.isFinishing)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun teamShowsFiguresMembersAndAMembersTeam() {
        val a = open(MentorActivity::class.java)
        until { a.tvAchieve.text.isNotEmpty() }
        // Seeded team figures; the no-data view stays hidden while there are members.
        assertEquals(listOf("4", "0", "2", "393.00", View.GONE),
            listOf(a.tvMentorNum.text, a.tvNewly.text, a.tvMentor.text, a.tvAchieve.text).map { it.toString() } + a.notData.visibility)
        val rows = (0 until a.recycMentor.childCount).map { a.recycMentor.getChildAt(it) }
        assertEquals(listOf("刘洋 员工", "陈静 员工", "赵磊 用户"), rows.map { text(it, R.id.tvName) + " " + text(it, R.id.tvRightTest) })
        rows[0].performClick()
        // Opening a member starts a screen for that member's own team.
        val t = Robolectric.buildActivity(TameActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val tv = t.window.decorView
        until { text(tv, R.id.tvName) == "刘洋" }
        assertEquals(listOf("13800000000", "1", "1", "0", "145.00"),
            listOf(R.id.tvNumber, R.id.tvMentorNum, R.id.tvMentor, R.id.tvMentorFamily, R.id.tvAchieve).map { text(tv, it) })
        val members = tv.findViewById<RecyclerView>(R.id.recycTame)
        assertEquals(2, members.adapter!!.itemCount)
    }

    @Test
    fun emptyTeamShowsNoData() {
        // Every user whose pid is "1" is detached, which leaves the team empty.
        server.users.values.filter { it.pid == "1" }.forEach { it.pid = "0" }
        val a = open(MentorActivity::class.java)
        until { a.tvAchieve.text.isNotEmpty() }
        assertEquals(View.VISIBLE, a.notData.visibility)
        assertEquals("0", a.tvMentorNum.text.toString())
    }

    @Test
    fun ranksAreListed() {
        val a = open(LevelActivity::class.java)
        val list = a.window.decorView.findViewById<RecyclerView>(R.id.recycLevel)
        // Four ranks are listed, each with its condition text.
        until { list.childCount == 4 }
        assertEquals(listOf("注册即可成为见习洗车师", "累计完成50单成为洗车师", "直推5名员工成为代理人", "团队员工达到30人成为城市合伙人"),
            (0 until 4).map { text(list.getChildAt(it), R.id.tvLevel) })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun invitationShowsCopiesAndSavesTheCode() {
        val a = open(InvitationActivity::class.java, Intent().putExtra("uuid", "13800000000"))
        val v = a.window.decorView
        assertEquals("我的招募令：13800000000", text(v, R.id.tvCode))
        val b = a.bitmap!!
        // The pixels are handed to ZXing, which reads back the encoded link.
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        assertEquals("http://appserver.example/qrcode?parent_member=13800000000",
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text)
        click(v, R.id.tvCopy)
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link differs from the one inside the code.
        assertEquals("https://www.appserver.example/qrcode/boundPhone?uuid=13800000000", clip.primaryClip!!.getItemAt(0).text)
        click(v, R.id.ivCode)
        assertEquals("将图片保存到相册", text(dialog(), R.id.tvCount))
        click(dialog(), R.id.tvConfirm)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // Clears the pending started activity, so the later check sees only the settings intent.
        shadowOf(a).nextStartedActivity
        // A denied answer to request 1003 brings up the prompt to open settings.
        a.onRequestPermissionsResult(1003, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("当前应用没有存储权限,不能保存您的二维码，请前往设置", shadowOf(prompt).message)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button's work is posted, so the looper must run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivity.action)
        // With permission granted, saving writes one file under external Pictures and inserts one
        // row into the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(v, R.id.ivCode)
        click(dialog(), R.id.tvConfirm)
        assertEquals("保存成功", toast())
        assertEquals(1, a.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!.listFiles()!!.size)
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.contentResolver).insertStatements.single().uri)
    }

    @Test
    fun settingsShowVersionAndClearTheCache() {
        // 4096 bytes in the cache keep the shown size from reading "0K".
        File(RuntimeEnvironment.getApplication().cacheDir, "junk").writeBytes(ByteArray(4096))
        val a = open(SetupActivity::class.java)
        val v = a.window.decorView
        assertEquals("版本号  v1.0", text(v, R.id.tvCode))
        assertTrue(text(v, R.id.tvCanel) != "0K")
        click(v, R.id.rrClear)
        click(dialog(), R.id.tvConfirm)
        // Clearing finishes asynchronously, so the wait ends once the size reads "0K".
        until { text(v, R.id.tvCanel) == "0K" }
        assertEquals("清除缓存成功", toast())
        click(v, R.id.rrClear)
        click(dialog(), R.id.tvConfirm)
        // With the cache already empty, a second clear only shows the nothing-to-clear toast.
        assertEquals("没有缓存可以清除", toast())
    }
}
