/*
 * Implements the assets Model by handing each call straight to the shared request object held by
 * NetWorkManager.instance. It passes fields through unchanged and returns that object's Observable
 * without adding threading or error handling. Two methods forward to differently named request
 * methods: checkPay goes to checkPayPassword and awardRecord to myAwardRecord.
 */
package com.liu.carwash.model.fragment.assets.contarct

import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.network.NetWorkManager
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

class AssetsModel: AssetsContarct.Model {
    //获取提现前的相关信息
    override fun beforeDraw(): Observable<Response<BeforeDrawResponse?>> {
        // The request must already be set on NetWorkManager.instance; if it is null, the !! throws
        // NullPointerException when the method is called, before any Observable exists, and the
        // same holds for every method here.
        return NetWorkManager.instance.request!!.beforeDraw()
    }
    //提现
    override fun drawCommit(fields: Map<String, String>): Observable<Response<String?>> {
        return NetWorkManager.instance.request!!.drawCommit(fields)
    }
    //验证支付密码是否正确
    override fun checkPay(fields: Map<String, String>): Observable<Response<String?>> {
        return NetWorkManager.instance.request!!.checkPayPassword(fields)
    }
    //列表头部金额
    override fun billMoney(fields: Map<String, String>): Observable<Response<BillMoneyResponse?>> {
        return NetWorkManager.instance.request!!.billMoney(fields)
    }
    //转入账单
    override fun inBillList(fields: Map<String, String>): Observable<Response<InBillListResponse?>> {
        return NetWorkManager.instance.request!!.inBillList(fields)
    }
    //转出账单
    override fun outBillList(fields: Map<String, String>): Observable<Response<OutBillListResponse?>> {
        return NetWorkManager.instance.request!!.outBillList(fields)
    }
    //获取余额
    override fun account(): Observable<Response<AccountResponse?>> {
        return NetWorkManager.instance.request!!.account()
    }
    //奖励记录
    override fun awardRecord(fields: Map<String, String>): Observable<Response<AwardRecordResponse?>> {
        return NetWorkManager.instance.request!!.myAwardRecord(fields)
    }

}
