/*
 * Shows a month's bills: a month spinner and an income/expense tab pick the date and list type,
 * the activity requests them through the assets presenter, and the presenter's callbacks fill a
 * list shown in a RecyclerView. The listeners and callbacks share dates, type, page, isRefresh and
 * resultData, so each listener must set them before it makes a request. The callbacks read
 * isRefresh and page to decide whether to end a refresh or a load-more, and whether to roll back
 * the page. The totals come from a separate billMoney request, which is sent only at start and
 * when the month changes.
 */
package com.liu.carwash.model.fragment.assets.detail.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.liu.carwash.R
import com.liu.carwash.model.fragment.assets.contarct.AssetsContarct
import com.liu.carwash.model.fragment.assets.contarct.AssetsModel
import com.liu.carwash.model.fragment.assets.contarct.AssetsPresenter
import com.liu.carwash.model.fragment.assets.detail.adapter.BillAdapter
import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.InBillListDataResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.utils.ToastUtil
import com.liu.carwash.utils.UtilityClass
import com.liu.carwash.view.LoadingDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_bill_details.*
import java.text.SimpleDateFormat
import java.util.Date

class BillDetailsActivity : AppCompatActivity(),AssetsContarct.View {
    /**
     * Built on first use, which is the first getInMoeny call in initView; the !! throws if
     * SchedulerProvider has no instance.
     */
    private val presenter by lazy { AssetsPresenter(AssetsModel(), this, SchedulerProvider.instatnce!!) }
    private var monthadapter: ArrayAdapter<String>? = null
    private var dialogs: LoadingDialog? = null
    private var month: MutableList<String>? = null
    /**
     * Zero-based spinner index of the current month; onItemSelected's parameter shadows it, so the
     * listener reads it through this@BillDetailsActivity.
     */
    var position=0
    var resultData: ArrayList<InBillListDataResponse> = arrayListOf()
    var billAdapter: BillAdapter? = null
    /**
     * One-based page number; load-more raises it, refresh, tab or month change reset it to 1, and
     * a failed load-more lowers it again.
     */
    var page = 1
    var isRefresh=true     //是否下拉搜索刷新
    /**
     * Sent as "time": today's date while the current month is chosen, otherwise the first day of
     * the chosen month.
     */
    var dates:String?=""
    var type:String?="0"        //0为收入，1为支出


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_details)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
    }

    private fun initView(){
        // The first totals and income list are requested with today's date and type "0" before any
        // listener is attached.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val date = Date(System.currentTimeMillis())
        dates= df.format(date)
        getInMoeny(dates!!)
        getInBillList(dates!!)

        ivBack.setOnClickListener { finish() }
        tvTitle.text="账单明细"

        month= arrayListOf()
        // Builds twelve labels, with the current month given a fixed label instead of its number;
        // if getMonth() returns 5, the fifth label is fixed and position becomes 4.
        for (index in 1..12){
            if (index==UtilityClass.getMonth()){
                month!!.add("本月")
                position=index-1
            }else{
                month!!.add(index.toString()+"月")
            }
        }
        monthadapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, month!!)
        monthadapter!!.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        monthSpinner.adapter = monthadapter
        monthSpinner.setSelection(position,true)
        monthSpinner.onItemSelectedListener=object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val old=dates
                if (this@BillDetailsActivity.position==position){
                    val df = SimpleDateFormat("yyyy-MM-dd")
                    val date = Date(System.currentTimeMillis())
                    dates= df.format(date)
                }else{
                    // Drops the trailing character of the label, so "3月" becomes "<year>-3-01"
                    // with no zero padding; the current month's fixed label never reaches this
                    // branch because its index equals position.
                    dates=UtilityClass.getYear().toString()+"-"+month!![position].substring(0,month!![position].length-1)+"-01"
                }
                // Also stops a refetch when the same value is picked again.
                if (dates==old) return      //初次选中本月，initView已请求过
                getInMoeny(dates!!)
                // Clears the list, resets the page and sets isRefresh before the request, so the
                // callback treats the reply as a fresh first page.
                resultData.clear()
                page=1
                isRefresh=true
                if (type=="0"){
                    getInBillList(dates!!)
                }else if (type=="1"){
                    getOutBillList(dates!!)
                }
            }

        }

        recycBill.setFocusable(false)
        // The adapter holds this same resultData list, so setData's addAll plus
        // notifyDataSetChanged updates the view; assigning a new list to resultData would leave
        // the adapter showing the old one.
        billAdapter = BillAdapter(resultData)
        recycBill.layoutManager = LinearLayoutManager(this)
        recycBill.isNestedScrollingEnabled=false//滑动顺畅
        recycBill.adapter = billAdapter


        // Tab index 0 maps to type "0" (income) and index 1 to type "1" (expense).
        mytab.addTab(mytab.newTab().setText("收入"))
        mytab.addTab(mytab.newTab().setText("支出"))
        mytab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Reloads page 1 of the chosen list for the current dates; the totals are not
            // requested again, since one response holds both.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                resultData.clear()
                page=1
                isRefresh=true
                if (tab!!.position==0){
                    type="0"
                    getInBillList(dates!!)
                }else if (tab.position==1){
                    type="1"
                    getOutBillList(dates!!)
                }
            }

        })

        //下拉刷新以及上拉加载更多
        smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            // Reloads page 1 of the current type only; the totals stay as they were.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh=true
                page=1
                resultData.clear()
                if (type=="0"){
                    getInBillList(dates!!)
                }else if (type=="1"){
                    getOutBillList(dates!!)
                }
            }

        })
        smartRefresh.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // The page is raised before the request; the fail callbacks lower it again.
                page++
                isRefresh=false
                if (type=="0"){
                    getInBillList(dates!!)
                }else if (type=="1"){
                    getOutBillList(dates!!)
                }
            }

        })
    }

    /**
     * Sends only the date; the reply lands in billMoneySuccess and no loading dialog is opened.
     */
    fun getInMoeny(str:String){
        val param= hashMapOf<String,String>()
        param.put("time",str)
        presenter.billMoney(param)
    }

    fun getInBillList(str:String){
        val param= hashMapOf<String,String>()
        param.put("time",str)
        param.put("page",page.toString())
        // The page size of 20 must match the 20 that setData uses to spot the last page.
        param.put("pagesize","20")
        presenter.inBillList(param)
        // Each list request opens a new dialog, and the matching success or fail callback
        // dismisses it.
        initDialog()
    }

    fun getOutBillList(str:String){
        val param= hashMapOf<String,String>()
        param.put("time",str)
        param.put("page",page.toString())
        param.put("pagesize","20")
        presenter.outBillList(param)
        initDialog()
    }


    /**
     * Appends the page to the shared list. On load-more, a short page ends paging: 13 items calls
     * finishLoadmoreWithNoMoreData, while 20 items calls finishLoadmore. finishRefresh is also
     * called after the first load and after tab or month changes, not only after a pull.
     */
    fun setData(data:List<InBillListDataResponse>){
        resultData.addAll(data)
        if (isRefresh){
            smartRefresh.finishRefresh()
        }else{
            if (data.size<20){
                smartRefresh.finishLoadmoreWithNoMoreData()
            }else{
                smartRefresh.finishLoadmore()
            }
        }
        recycBill.adapter!!.notifyDataSetChanged()
    }

    override fun accountSuccess(accountResponse: AccountResponse) {
    }

    override fun awardRecordSuccess(awardRecordResponse: AwardRecordResponse) {
    }

    override fun awardRecordFail(errorMsg: String) {
    }

    override fun accountFail(errorMsg: String) {
    }

    override fun checkPaySuccess() {
    }

    override fun checkPayFail(errorMsg: String) {
    }

    override fun beforeDrawSuccess(beforeDrawResponse: BeforeDrawResponse) {
    }

    override fun beforeDrawFail(errorMsg: String) {
    }

    override fun drawCommitSuccess() {
    }

    override fun drawCommitFail(errorMsg: String) {
    }

    /**
     * Both totals come from one response, so they stay the same whichever tab is chosen.
     */
    override fun billMoneySuccess(billMoneyResponse: BillMoneyResponse) {
        tvIn.text="收入￥"+billMoneyResponse.in_money
        tvOut.text="支出￥"+billMoneyResponse.out_money
    }

    override fun billMoneyFail(errorMsg: String) {
    }

    override fun inBillListSuccess(inBillListResponse: InBillListResponse) {
        dialogs!!.dismiss()
        setData(inBillListResponse.data)
        // An empty first page shows the empty view; an empty load-more leaves it hidden, since
        // earlier pages are still listed.
        if (inBillListResponse.data.size>0){
            notData.visibility= View.GONE
        }else{
            if (isRefresh){
                notData.visibility= View.VISIBLE
            }
        }
    }

    /**
     * resultData was cleared before a refresh request, so after a failed refresh it holds no
     * items.
     */
    override fun inBillListFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
        if (isRefresh){
            smartRefresh.finishRefresh()
        }else{
            page--      //未加载成功的页下次重新加载
            smartRefresh.finishLoadmore()
        }
    }

    override fun outBillListSuccess(outBillListResponse: OutBillListResponse) {
        dialogs!!.dismiss()
        setData(outBillListResponse.data)
        if (outBillListResponse.data.size>0){
            notData.visibility= View.GONE
        }else{
            if (isRefresh){
                notData.visibility= View.VISIBLE
            }
        }
    }

    /**
     * Handles a failed expense list the same way inBillListFail handles income.
     */
    override fun outBillListFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
        if (isRefresh){
            smartRefresh.finishRefresh()
        }else{
            page--      //未加载成功的页下次重新加载
            smartRefresh.finishLoadmore()
        }
    }





    /**
     * The dialog can be closed with back but not by touching outside it.
     */
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this@BillDetailsActivity)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create()
        dialogs!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter to unsubscribe once the activity is being destroyed.
        presenter.unSubscribe()
    }
}
