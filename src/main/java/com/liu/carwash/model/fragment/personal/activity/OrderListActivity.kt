/*
 * Shows a paged list of orders filtered by a state tab, fetched through PersonalPresenter and
 * drawn by OrderListAdapter. Every fetch goes through getOrderList, which sends the page, a page
 * size of 10 and the state taken from type, and opens a loading dialog. The presenter answers
 * through myOrderSuccess or myOrderFail, which close that dialog and hand the data to setData. Tab
 * switches and pull-to-refresh reset page to 1, set isRefresh and clear resultData before
 * fetching; load-more increments page and clears isRefresh. resultData is the same list object the
 * adapter holds, so it is changed in place and then notifyDataSetChanged is called.
 */
package com.liu.carwash.model.fragment.personal.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.liu.carwash.R
import com.liu.carwash.model.fragment.personal.adapter.OrderListAdapter
import com.liu.carwash.model.fragment.personal.contarct.PersonalContarct
import com.liu.carwash.model.fragment.personal.contarct.PersonalModel
import com.liu.carwash.model.fragment.personal.contarct.PersonalPresenter
import com.liu.carwash.model.response.BeforeUpgradeResponse
import com.liu.carwash.model.response.CheckInfoResponse
import com.liu.carwash.model.response.DownTeamResponse
import com.liu.carwash.model.response.GatheringResponse
import com.liu.carwash.model.response.IsBindPayResponse
import com.liu.carwash.model.response.OrderDataRespone
import com.liu.carwash.model.response.OrderDetailResponse
import com.liu.carwash.model.response.OrderResponse
import com.liu.carwash.model.response.RankListResponse
import com.liu.carwash.model.response.TeamInfoResponse
import com.liu.carwash.model.response.UpgradeAgentResponse
import com.liu.carwash.model.response.UploadResponse
import com.liu.carwash.model.response.UserInfoResponse
import com.liu.carwash.network.schedules.SchedulerProvider
import com.liu.carwash.utils.StatusBarUtil
import com.liu.carwash.view.LoadingDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : AppCompatActivity(), PersonalContarct.View {
    var orderListAdapter: OrderListAdapter? = null
    // Shared with the adapter by reference; item clicks index into it by position, so it must
    // match what the adapter shows.
    var resultData: ArrayList<OrderDataRespone> = ArrayList()
    // 1-based page number sent to the server; advanced by load-more and stepped back again after a
    // failed load-more.
    var page = 1
    // Order state sent as the "state" parameter: tab position plus one, so tab 0 sends 1 and tab 3
    // sends 4.
    var type = 1
    // True while loading a fresh first page (first load, tab switch, pull-to-refresh) and false
    // while appending the next page; it decides which finish call the refresh layout gets and
    // whether the empty view may appear.
    var isRefresh = true

    // Created on first use, which is the initial getOrderList call made from initView.
    private val presenter by lazy { PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!) }
    private var dialogs: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        StatusBarUtil.setTranslucentStatus(this)
        // The "selection" extra is a zero-based tab index: with 2 passed, type becomes 3, matching
        // tab 2. Without the extra, type is 1.
        type = intent.getIntExtra("selection", 0) + 1
        initView()
    }

    private fun initView() {
        getOrderList(type.toString())
        ivBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "订单列表"
        mytab.addTab(mytab.newTab().setText("全部"))
        mytab.addTab(mytab.newTab().setText("已接单"))
        mytab.addTab(mytab.newTab().setText("已完成"))
        mytab.addTab(mytab.newTab().setText("未完成"))
        // Selected before the tab listener is attached, so this selection does not start a second
        // request. Here a missing extra falls back to index 1.
        mytab.getTabAt(intent.getIntExtra("selection", 1))?.select()
        mytab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Clears the shared list and restarts at page 1 for the new state, so rows from the
            // previous tab are not mixed in.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (resultData != null) {
                    resultData.clear()
                }
                page = 1
                isRefresh = true
                type = tab!!.position + 1
                getOrderList(type.toString())
            }

        })
        recycOrder.isFocusable = false
        orderListAdapter = OrderListAdapter(resultData)
        recycOrder.layoutManager = LinearLayoutManager(this)
        recycOrder.isNestedScrollingEnabled = false
        recycOrder.adapter = orderListAdapter

        // The position indexes resultData directly, and that order's id and state go to the detail
        // screen.
        orderListAdapter!!.setOnItemClickListener(object : OrderListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                startActivity(Intent(this@OrderListActivity, OrderDetailsActivity::class.java)
                        .putExtra("id", resultData[position].id)
                        .putExtra("state", resultData[position].state))
            }

        })

        // Passes the order's address, service name, coordinates and state to DetailsActivity.
        orderListAdapter!!.setOnMapClickListener(object : OrderListAdapter.OnMapClickListener {
            override fun onMapClick(position: Int) {

                startActivity(Intent(this@OrderListActivity, DetailsActivity::class.java)
                        .putExtra("address", resultData[position].address)
                        .putExtra("service_name", resultData[position].service_name)
                        .putExtra("lon", resultData[position].lon)
                        .putExtra("lat", resultData[position].lat)
                        .putExtra("type", resultData[position].state))
            }

        })
        smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                page = 1
                if (resultData != null) {
                    resultData.clear()
                }
                getOrderList(type.toString())
            }
        })
        smartRefresh.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Advanced before requesting; myOrderFail undoes this if the request fails, so the
                // same page is asked for again.
                page++

                isRefresh = false
                getOrderList(type.toString())
            }

        })
    }

    // Builds the request map from page, a fixed page size of "10" under pageindex, and state. Each
    // call creates and shows a new loading dialog.
    fun getOrderList(state: String) {

        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["pageindex"] = "10"
        map["state"] = state
        presenter.myOrder(map)
        initDialog()
    }

    // Appends the page to the shared list. On load-more, a page shorter than 10 items marks the
    // end: page 3 returning 4 items calls finishLoadmoreWithNoMoreData, while exactly 10 items
    // allows another load.
    fun setData(orderResponse: OrderResponse) {
        resultData.addAll(orderResponse.data)
        if (isRefresh) {
            smartRefresh.finishRefresh()
        } else {
            if (orderResponse.data.size < 10) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.finishLoadmore()
            }
        }

        recycOrder.adapter!!.notifyDataSetChanged()

    }

    override fun gatheringSuccess(gatheringResponse: GatheringResponse) {

    }

    override fun gatheringFail(errorMsg: String) {

    }

    // The empty view is shown only for an empty first page; an empty load-more page leaves the
    // rows already shown in place.
    override fun myOrderSuccess(orderResponse: OrderResponse) {
        dialogs!!.dismiss()
        setData(orderResponse)
        if (orderResponse.data.size > 0) {
            notData.visibility = View.GONE
        } else {
            if (isRefresh) {
                notData.visibility = View.VISIBLE
            }
        }
    }

    override fun rankListSuccess(rankListResponse: List<RankListResponse>) {

    }

    // On a failed load-more, page is decremented so the next pull asks for the page that failed,
    // not the one after it.
    override fun myOrderFail(errorMsg: String) {
        dialogs!!.dismiss()
        if (isRefresh) {
            smartRefresh.finishRefresh()
        } else {
            page--
            smartRefresh.finishLoadmore()
        }
        recycOrder.adapter!!.notifyDataSetChanged()
    }

    override fun rankListFail(errorMsg: String) {

    }

    override fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse) {


    }


    override fun teamInfoFail(errorMsg: String) {

    }

    override fun downTeamSuccess(downTeamResponse: DownTeamResponse) {

    }

    override fun downTeamFail(errorMsg: String) {
    }

    // Replaces dialogs with a new one that the back key can cancel but an outside touch cannot;
    // the response callbacks dismiss whichever dialog was stored last.
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false).create()
        dialogs!!.show()
    }

    override fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse) {

    }

    override fun orderDetailFail(errorMsg: String) {

    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse, requestCode: Int) {

    }

    override fun fileUploadFail(errorMsg: String) {

    }

    override fun commitSuccess() {

    }

    override fun commitFail(errorMsg: String) {

    }

    override fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse) {

    }

    override fun checkInfoFail(errorMsg: String) {

    }

    override fun payPasswordSuccess() {

    }

    override fun payPasswordFail(errorMsg: String) {

    }

    override fun resetPasswordSuccess() {

    }

    override fun resetPasswordFail(errorMsg: String) {

    }

    override fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse) {

    }

    override fun isBindpayPasswordFail(errorMsg: String) {

    }

    override fun bindpayPasswordSuccess() {

    }

    override fun bindpayPasswordFail(errorMsg: String) {

    }

    override fun gatheringCommitSuccess() {

    }

    override fun gatheringCommitFail(errorMsg: String) {

    }

    override fun userCheckSuccess() {

    }

    override fun userCheckFail(errorMsg: String) {

    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {

    }

    override fun userInfoFail(errorMsg: String) {

    }

    override fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse) {

    }

    override fun beforeUpgradeFail(errorMsg: String) {

    }

    override fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse) {

    }

    override fun upgradeAgentFail(errorMsg: String) {

    }

    override fun beforeImgSuccess() {

    }

    override fun beforeImgFail(errorMsg: String) {

    }

    override fun afterImgSuccess() {

    }

    override fun afterImgFail(errorMsg: String) {

    }


    // Tells the presenter to unsubscribe once the activity is being destroyed.
    override fun onDestroy() {
        super.onDestroy()
        presenter.unSubscribe()
    }
}
