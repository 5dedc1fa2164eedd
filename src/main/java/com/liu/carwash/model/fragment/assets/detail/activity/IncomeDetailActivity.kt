/*
 * Shows a paged list of award records for one month, fetched through AssetsPresenter and drawn by
 * IncomeAdapter. The "type" extra and the chosen date feed getAwardRecord, which builds the
 * request and shows a loading dialog; the presenter answers through awardRecordSuccess or
 * awardRecordFail. resultData is the one list shared with the adapter, so refreshes clear it in
 * place and load-more appends to it. page and isRefresh together decide whether results replace or
 * extend the list and how the refresh layout is finished. The other AssetsContarct.View callbacks
 * are empty here.
 */
package com.liu.carwash.model.fragment.assets.detail.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.liu.carwash.R
import com.liu.carwash.model.fragment.assets.contarct.AssetsContarct
import com.liu.carwash.model.fragment.assets.contarct.AssetsModel
import com.liu.carwash.model.fragment.assets.contarct.AssetsPresenter
import com.liu.carwash.model.fragment.assets.detail.adapter.IncomeAdapter
import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardDataResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.utils.UtilityClass
import com.liu.carwash.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_income_detail.*
import java.text.SimpleDateFormat
import java.util.Date

//奖励明细
class IncomeDetailActivity : AppCompatActivity(), AssetsContarct.View {
    /**
     * Built on the first getAwardRecord call; the !! throws if getInstatnce() yields null.
     */
    private val presenter: AssetsPresenter by lazy {
        AssetsPresenter(AssetsModel(), this, SchedulerProvider.getInstatnce()!!)
    }
    var incomeAdapter: IncomeAdapter? = null
    private var dialogs: LoadingDialog? = null
    private var month: MutableList<String>? = null
    private var monthadapter: ArrayAdapter<String>? = null
    /**
     * Index of the current month in the month list, used to map a spinner pick back to today's
     * date.
     */
    var position = 0
    /**
     * The same instance is handed to IncomeAdapter, so it is only cleared or appended to, never
     * reassigned.
     */
    var resultData = ArrayList<AwardDataResponse>()
    /**
     * 1-based page number sent with each request of 20 rows.
     */
    var page = 1
    var isRefresh = true
    var type: String? = ""
    /**
     * Date string sent as "time": today for the current month, the first of the month otherwise.
     */
    var dates: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_detail)
        StatusBarUtil.setTranslucentStatus(this)
        type = intent.getStringExtra("type")

        initView()
    }

    private fun initView() {
        val date = SimpleDateFormat("yyyy-MM-dd")
        dates = date.format(Date(System.currentTimeMillis()))
        // The first request uses today's date and goes out before the spinner is set up.
        getAwardRecord(dates!!)
        ivBack.setOnClickListener { finish() }
        tvTitle.text = "奖励明细"
        month = ArrayList<String>()
        // If getMonth() equals 3, the labels are 1月, 2月, 本月, 4月 … 12月 and position becomes 2.
        for (i in 1..12) {
            if (i == UtilityClass.getMonth()) {
                month!!.add("本月")
                position = i - 1
            } else
                month!!.add("${i}月")
        }
        monthadapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month!!)
        monthadapter!!.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        incomeSpinner.adapter = monthadapter
        // The selection is made before the listener is attached.
        incomeSpinner.setSelection(position, true)
        incomeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                val old = dates
                // The "本月" entry maps to today's date rather than the first of the month.
                if (position == index) {
                    val date = SimpleDateFormat("yyyy-MM-dd")
                    val curDate = Date(System.currentTimeMillis())//获取当前时间
                    dates = date.format(curDate)
                } else {
                    // Drops the trailing 月 from the label, so index 4 ("5月") gives year + "-5-01",
                    // with no zero padding.
                    dates =
                            UtilityClass.getYear().toString() + "-" + month!!.get(index)
                                .substring(0, month!!.get(index).length - 1) + "-01"
                }
                if (dates == old) return   //初次选中本月，initView已请求过
                // Resets paging so the new month's rows replace the list rather than extend it.
                isRefresh = true
                page = 1
                if (resultData != null) {
                    resultData.clear()
                }
                getAwardRecord(dates!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        recycIncome.isFocusable = false
        incomeAdapter = IncomeAdapter(resultData)
        recycIncome.layoutManager = LinearLayoutManager(this)
        recycIncome.isNestedScrollingEnabled = false
        recycIncome.adapter = incomeAdapter
        // Pull-to-refresh reloads page 1 for the date already chosen.
        smartRefresh.setOnRefreshListener {
            isRefresh = true
            page = 1
            if (resultData != null) {
                resultData.clear()
            }
            getAwardRecord(dates!!)
        }
        smartRefresh.setOnLoadmoreListener {
            // The page is advanced before the request; awardRecordFail steps it back.
            page++
            isRefresh = false
            getAwardRecord(dates!!)
        }
    }


    /**
     * The request is built from the type, dates and page fields; pagesize 20 matches the
     * end-of-data check in setData.
     */
    fun getAwardRecord(str: String) {
        val map = mutableMapOf<String, String>()
        map["type"] = type!!
        map["time"] = dates!!
        map["page"] = page.toString()
        map["pagesize"] = "20"
        presenter.awardRecord(map)
        // Each call creates a new dialog and overwrites the reference, so the callbacks dismiss
        // the latest one.
        initDialog()
    }

    /**
     * Rows are appended in both modes, which is why refreshes clear resultData first.
     */
    fun setData(awardRecordResponse: AwardRecordResponse) {
        resultData.addAll(awardRecordResponse.data)
        if (isRefresh) {
            smartRefresh.finishRefresh()
        } else {
            // On load-more, a short page ends paging: page 3 returning 7 rows stops further loads.
            if (awardRecordResponse.data.size < 20) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.finishLoadmore()
            }
        }
        // Redraws the whole list after each batch.
        recycIncome.adapter!!.notifyDataSetChanged()
    }

    override fun awardRecordSuccess(awardRecordResponse: AwardRecordResponse) {
        dialogs!!.dismiss()
        // Stamps the request type onto every returned record before it enters resultData.
        for (i in 0 until awardRecordResponse.data.size) {
            awardRecordResponse.data.get(i).type = type!!
        }
        setData(awardRecordResponse)
        // The total is shown either way; the empty view appears only on a refresh, so an empty
        // load-more page keeps the existing rows.
        if (awardRecordResponse.data.size > 0) {
            tvIncome.text = "收入￥" + awardRecordResponse.total_money
            notData.visibility = View.GONE
        } else {
            tvIncome.text = "收入￥" + awardRecordResponse.total_money
            if (isRefresh) {
                notData.visibility = View.VISIBLE
            }
        }
    }

    override fun awardRecordFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
        // Only the refresh or load-more animation that was started is finished.
        if (isRefresh) {
            smartRefresh.finishRefresh()
        } else {
            page--   //未加载成功的页下次重新加载
            smartRefresh.finishLoadmore()
        }
    }

    override fun billMoneySuccess(billMoneyResponse: BillMoneyResponse) {

    }

    override fun billMoneyFail(errorMsg: String) {

    }

    override fun inBillListSuccess(inBillListResponse: InBillListResponse) {

    }

    override fun inBillListFail(errorMsg: String) {

    }

    override fun outBillListSuccess(outBillListResponse: OutBillListResponse) {

    }

    override fun outBillListFail(errorMsg: String) {

    }

    override fun checkPaySuccess() {

    }

    override fun checkPayFail(errorMsg: String) {

    }

    override fun accountSuccess(accountResponse: AccountResponse) {
    }

    override fun accountFail(errorMsg: String) {

    }

    override fun beforeDrawSuccess(beforeDrawResponse: BeforeDrawResponse) {

    }

    override fun beforeDrawFail(errorMsg: String) {

    }

    override fun drawCommitSuccess() {

    }

    override fun drawCommitFail(errorMsg: String) {

    }

    private fun initDialog() {
        // Can be cancelled by back but not by touching outside.
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending presenter work once the screen is gone.
        presenter.unSubscribe()
    }
}
