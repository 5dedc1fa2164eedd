/*
 * Covers the assets tab and the screens it opens: withdrawal, bill details and award details. The
 * tests run against the server held by ServerTest and its seeded account 13800000000, which has id
 * 1 and balance 258.00. The tests change that server's users, bills and awards directly, so they
 * can see the screens reload, and they count routes in its log to check how often each list is
 * requested. The month spinners use index = month − 1, with dates built from the current year.
 */
package com.liu.carwash

import android.content.Intent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import carwash.server.Award
import carwash.server.Bill
import carwash.server.Seed
import com.liu.carwash.activity.MainActivity
import com.liu.carwash.model.fragment.assets.detail.activity.BillDetailsActivity
import com.liu.carwash.model.fragment.assets.detail.activity.IncomeDetailActivity
import com.liu.carwash.model.fragment.assets.detail.activity.WithdrawalActivity
import com.liu.carwash.view.PayPassDialog
import kotlinx.android.synthetic.main.activity_bill_details.*
import kotlinx.android.synthetic.main.activity_income_detail.incomeSpinner
import kotlinx.android.synthetic.main.activity_income_detail.recycIncome
import kotlinx.android.synthetic.main.activity_income_detail.tvIncome
import kotlinx.android.synthetic.main.activity_income_detail.notData as noAwards
import kotlinx.android.synthetic.main.activity_income_detail.smartRefresh as awardRefresh
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.LocalDate
import java.time.Year

@RunWith(RobolectricTestRunner::class)
class AssetsTest : ServerTest() {
    /**
     * A getter, so each use reads the current user object from the server rather than a copy kept
     * when the test starts.
     */
    private val me get() = server.users["13800000000"]!!

    private val year = Year.now().value

    private fun calls(route: String) = server.log.count { it.contains(route) }

    /**
     * Reads from the i-th attached child view, which is an on-screen row rather than an adapter
     * position.
     */
    private fun RecyclerView.row(i: Int, id: Int) = getChildAt(i).findViewById<TextView>(id).text.toString()

    /**
     * Type "2" is the second award row on the assets tab, the one whose records read 师徒奖励.
     */
    private fun awards() = Robolectric.buildActivity(IncomeDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity::class.java).putExtra("type", "2")).setup().get()

    private fun withdrawal(): WithdrawalActivity {
        login()
        // The balance text doubles as the sign that the first load has finished, so every
        // withdrawal starts from 258.00.
        return Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get().also { a ->
            until { a.tvBalance.text == "余额￥258.00" }
        }
    }

    /**
     * The default 123456 is the pay password the seeded account accepts.
     */
    private fun WithdrawalActivity.draw(amount: String, pass: String = "123456") {
        etAounmt.setText(amount)
        tvWithdrawal.performClick()
        val keys = (ShadowDialog.getLatestDialog() as PayPassDialog).getPayViewPass().findViewById<GridLayout>(R.id.glKeys)
        pass.forEach { d -> (0 until keys.childCount).map { keys.getChildAt(it) as Button }.first { it.text == "$d" }.performClick() }
    }

    /** Assets tab: balance, yesterday and total; bill icon, four award rows, balance reloaded after a withdrawal. */
    @Test
    fun assetsTabShowsAccountAndOpensScreens() {
        login()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.tvAssets.performClick()
        // Tag "1" is the fragment the assets tab button shows.
        val view = activity.supportFragmentManager.findFragmentByTag("1")!!.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        until { text(R.id.tvAmount) == "258.00" }
        // Yesterday's income is recomputed from the server's bills dated yesterday, so the
        // expected value follows the seed data relative to today.
        val yesterday = server.bills.filter { it.uid == "1" && it.type == "in" && it.create_time.startsWith("${LocalDate.now().minusDays(1)}") }
        assertEquals("%.2f".format(yesterday.sumOf { it.money.toBigDecimal() }) to "408.00", text(R.id.tvYesterday) to text(R.id.tvTotal))
        view.findViewById<View>(R.id.tvRight).performClick()
        assertEquals(BillDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        listOf(R.id.reOrder, R.id.reMentor, R.id.reFamily, R.id.reCustomer).forEachIndexed { i, row ->
            view.findViewById<View>(row).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(IncomeDetailActivity::class.java.name to "${i + 1}", started.component!!.className to started.getStringExtra("type"))
        }
        view.findViewById<View>(R.id.tvReflect).performClick()
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The balance drops on the server while the activity is stopped. The tab shows 158.00 =
        // 258.00 − 100 only if it reloads when the activity returns.
        controller.pause().stop()
        me.balance -= 100.toBigDecimal()
        controller.restart().start().resume()
        until { text(R.id.tvAmount) == "158.00" }
    }

    /** Withdrawal: "全部" fills the balance, the right pay password draws to WeChat and lowers the balance. */
    @Test
    fun withdrawalDrawsToWeChat() {
        val a = withdrawal()
        // The "all" button copies the loaded balance into the amount field.
        a.tvAll.performClick()
        assertEquals("258.00", a.etAounmt.text.toString())
        // Choosing WeChat must leave the Alipay box unticked; the bill's type shows where the
        // money went.
        a.cbWeact.performClick()
        a.draw("100")
        until { toast() == "提现成功!" }
        assertEquals("158.00", me.balance.toPlainString())
        assertEquals("提现到微信" to "100.00", server.bills.last().bill_type to server.bills.last().money)
        assertFalse(a.cbAlipay.isChecked)
    }

    /** Withdrawal refused: wrong pay password, above the balance, under the minimum; close dismisses the dialog. */
    @Test
    fun withdrawalShowsServerMessages() {
        val a = withdrawal()
        // Each refusal is decided by the server, and the balance stays 258.00. The cases are a
        // wrong password, 300 above the 258.00 balance, and 5 below the minimum of 10.
        a.draw("100", "111111")
        until { toast() == "支付密码错误" }
        a.draw("300")
        until { toast() == "余额不足" }
        a.draw("5")
        until { toast() == "提现金额不能少于10元" }
        assertEquals("258.00", me.balance.toPlainString())
        a.tvWithdrawal.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvClose).performClick()
        assertFalse(dialog.isShowing)
    }

    /** "全部" before the balance has come (server down) leaves the amount as it was. */
    @Test
    fun withdrawalAllBeforeBalance() {
        login()
        // With the server stopped the balance never arrives, so the screen is opened inside
        // answerLoginDialog, which answers with tvCancels.
        server.stop()
        val a = answerLoginDialog(R.id.tvCancels) { Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get() }
        a.tvAll.performClick()
        assertEquals("", a.etAounmt.text.toString())
    }

    /** Bill details: month totals, income/expense tabs, month spinner, refresh, load more until a short page, no data. */
    @Test
    fun billDetailsByMonthTabRefreshAndMore() {
        login()
        val a = Robolectric.buildActivity(BillDetailsActivity::class.java).setup().get()
        val list = a.recycBill
        // Index 11 is December, which has six income rows totalling 195.00 and no expense.
        a.monthSpinner.setSelection(11)
        until { a.tvIn.text == "收入￥195.00" && list.adapter!!.itemCount == 6 && list.childCount > 0 }
        assertEquals("支出￥0.00", a.tvOut.text)
        assertEquals(listOf("$year-12-09", "19:45:00", "+45.00", "订单收入"), listOf(R.id.tvDate, R.id.tvWeek, R.id.tvIntegral, R.id.tvState).map { list.row(0, it) })
        // Tab 1 lists expenses; December has none, so the empty view shows.
        a.mytab.getTabAt(1)!!.select()
        until { a.notData.visibility == View.VISIBLE && list.adapter!!.itemCount == 0 }
        // November has one 100.00 expense and 158.00 of income. Only the expense row is listed, so
        // the empty view hides.
        a.monthSpinner.setSelection(10)
        until { a.tvOut.text == "支出￥100.00" && list.adapter!!.itemCount == 1 }
        assertEquals("收入￥158.00" to View.GONE, a.tvIn.text to a.notData.visibility)
        (server.bills as MutableList<Bill>).add(Bill("100", "1", "out", "提现到支付宝", "20.00", "$year-11-29 10:00:00"))
        // The refresh has to fetch again to pick up the bill added to November on the server.
        a.smartRefresh.autoRefresh()
        until { list.adapter!!.itemCount == 2 }
        (server.bills as MutableList<Bill>).addAll((1..20).map { Bill("${100 + it}", "1", "in", "订单收入", "1.00", "$year-10-01 08:00:00") })
        // Back on the income tab and still in November, there are five income rows.
        a.mytab.getTabAt(0)!!.select()
        until { list.adapter!!.itemCount == 5 }
        // October now holds the twenty added bills plus two seeded ones. The total 75.00 includes
        // the added 20.00, while the first page lists only 20 rows.
        a.monthSpinner.setSelection(9)
        until { a.tvIn.text == "收入￥75.00" && list.adapter!!.itemCount == 20 }
        // The second page brings the remaining two rows. Because that page came back short, the
        // next load-more sends no request.
        a.smartRefresh.autoLoadmore()
        until { list.adapter!!.itemCount == 22 }
        val pages = calls("api/Bill/inBillList")
        a.smartRefresh.autoLoadmore()
        assertEquals(pages, calls("api/Bill/inBillList"))
    }

    /** Award details: the type's awards and total per month, refresh, load more stopping on a short page, no data. */
    @Test
    fun awardDetailsByMonthRefreshAndMore() {
        login()
        val a = awards()
        val list = a.recycIncome
        // December has a single award of 12.00.
        a.incomeSpinner.setSelection(11)
        until { a.tvIncome.text == "收入￥12.00" && list.adapter!!.itemCount == 1 && list.childCount > 0 }
        assertEquals(listOf("$year-12-03", "16:20:00", "12.00", "师徒奖励"), listOf(R.id.tvDate, R.id.tvWeek, R.id.tvIntegral, R.id.tvState).map { list.row(0, it) })
        // November also has a single award, of 30.00, and a refresh keeps it at one row.
        a.incomeSpinner.setSelection(10)
        until { a.tvIncome.text == "收入￥30.00" && list.adapter!!.itemCount == 1 }
        a.awardRefresh.autoRefresh()
        until { list.adapter!!.itemCount == 1 }
        val pages = calls("api/User/myAwardRecord")
        // The first load-more after the one-row page still sends a request. It is the short reply
        // to that request that stops further requests: the second tap adds none, and the total and
        // row count stay the same.
        a.awardRefresh.autoLoadmore()
        until { !ShadowDialog.getLatestDialog().isShowing }
        a.awardRefresh.autoLoadmore()
        assertEquals(pages + 1, calls("api/User/myAwardRecord"))
        assertEquals("收入￥30.00" to 1, a.tvIncome.text to list.adapter!!.itemCount)
        // Index 8 is September, which has no awards, so the empty view shows and the total is
        // 0.00.
        a.incomeSpinner.setSelection(8)
        until { a.noAwards.visibility == View.VISIBLE && list.adapter!!.itemCount == 0 && a.tvIncome.text == "收入￥0.00" }
    }

    /** With accessibility on, the month spinner reports its first selection after the screen asked: each list is asked once. */
    @Test
    fun detailsAskOnceWithAccessibilityOn() {
        login()
        // Robolectric's accessibility manager is switched on before either screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        Robolectric.buildActivity(BillDetailsActivity::class.java).setup()
        awards()
        until { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // One dialog per screen, and a single request for each list, with no second request from
        // the spinner's late first selection.
        assertEquals(listOf(2, 1, 1), listOf(ShadowDialog.getShownDialogs().size, calls("api/Bill/inBillList"), calls("api/User/myAwardRecord")))
    }

    /** A load-more that fails (server down) is asked again by the next one: bills and awards get their second page. */
    @Test
    fun failedLoadMoreAsksThatPageAgain() {
        login()
        (server.bills as MutableList<Bill>).addAll((1..20).map { Bill("${100 + it}", "1", "in", "订单收入", "1.00", "$year-10-01 08:00:00") })
        (ReflectionHelpers.getField<Seed>(server, "seed").awards as MutableList<Award>).addAll((1..20).map { Award("${100 + it}", "1", "2", "1.00", "", "师徒奖励", "$year-10-01 08:00:00") })
        // Twenty extra October rows were added above to bills and, through the server's private
        // seed field, to awards. October then holds 22 bills and 21 awards, and the first page of
        // each shows 20.
        val b = Robolectric.buildActivity(BillDetailsActivity::class.java).setup().get()
        val a = awards()
        b.monthSpinner.setSelection(9)
        a.incomeSpinner.setSelection(9)
        until { b.recycBill.adapter!!.itemCount == 20 && a.recycIncome.adapter!!.itemCount == 20 }
        for (more in listOf(b.smartRefresh, a.awardRefresh)) {
            // Each list first tries a load-more while the server is down, then again once it is
            // back.
            whileDown { more.autoLoadmore() }
            more.autoLoadmore()
        }
        // Ending at 22 bills and 21 awards means the retry fetched the same second page that
        // failed, not the page after it.
        until { b.recycBill.adapter!!.itemCount == 22 && a.recycIncome.adapter!!.itemCount == 21 }
    }
}
