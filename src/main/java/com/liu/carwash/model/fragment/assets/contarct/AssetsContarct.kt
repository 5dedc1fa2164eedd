/*
 * Declares the three roles of the assets feature: the Model returns one RxJava Observable per
 * server call, the Presenter exposes the same calls without return values, and the View has a
 * Success and a Fail callback for each call. Each operation appears in all three interfaces under
 * the same name, so adding one means adding it to the Model, to the Presenter and as both View
 * callbacks. The presenter implementation is expected to take a Model result and report it through
 * the matching View method.
 */
package com.liu.carwash.model.fragment.assets.contarct

import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.network.response.BasePresenter
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

/**
 * 资产模块的契约
 */
interface AssetsContarct{

    /**
     * Every payload is wrapped in Response and typed nullable, and the calls that take fields send
     * them as string key-value pairs; checkPay and drawCommit carry only a String payload.
     */
    interface Model{
        //获取余额
        fun account(): Observable<Response<AccountResponse?>>
        //获取提现前的相关信息
        fun beforeDraw(): Observable<Response<BeforeDrawResponse?>>
        //验证支付密码是否正确
        fun checkPay(fields: Map<String, String>): Observable<Response<String?>>
        //提现
        fun drawCommit(fields: Map<String, String>): Observable<Response<String?>>
        //列表头部金额
        fun billMoney(fields: Map<String, String>): Observable<Response<BillMoneyResponse?>>
        //转入账单
        fun inBillList(fields: Map<String, String>): Observable<Response<InBillListResponse?>>
        //转出账单
        fun outBillList(fields: Map<String, String>): Observable<Response<OutBillListResponse?>>
        //奖励记录
        fun awardRecord(fields: Map<String, String>): Observable<Response<AwardRecordResponse?>>
    }

    /**
     * Success callbacks take non-null values while the Model's payloads are nullable, so whatever
     * sits between them has to deal with a missing payload before calling one; checkPaySuccess and
     * drawCommitSuccess get no payload at all, and every Fail callback gets only a message string.
     */
    interface View{
        //获取余额
        fun accountSuccess(accountResponse: AccountResponse)
        fun accountFail(errorMsg: String)
        //获取提现前的相关信息
        fun beforeDrawSuccess(beforeDrawResponse: BeforeDrawResponse)
        fun beforeDrawFail(errorMsg: String)
        //验证支付密码是否正确
        fun checkPaySuccess()
        fun checkPayFail(errorMsg: String)
        //提现
        fun drawCommitSuccess()
        fun drawCommitFail(errorMsg: String)
        //列表头部金额
        fun billMoneySuccess(billMoneyResponse: BillMoneyResponse)
        fun billMoneyFail(errorMsg: String)
        //转入账单
        fun inBillListSuccess(inBillListResponse: InBillListResponse)
        fun inBillListFail(errorMsg: String)
        //转出账单
        fun outBillListSuccess(outBillListResponse: OutBillListResponse)
        fun outBillListFail(errorMsg: String)
        //奖励记录
        fun awardRecordSuccess(awardRecordResponse: AwardRecordResponse)
        fun awardRecordFail(errorMsg: String)
    }

    /**
     * Mirrors the Model's operations but returns nothing, since results go back through the View
     * callbacks; it also extends BasePresenter, so implementations take on its members as well.
     */
    interface Presenter:BasePresenter{
        //获取余额
        fun account()
        //获取提现前的相关信息
        fun beforeDraw()
        //验证支付密码是否正确
        fun checkPay(fields: Map<String, String>)
        //提现
        fun drawCommit(fields: Map<String, String>)
        //列表头部金额
        fun billMoney(fields: Map<String, String>)
        //转入账单
        fun inBillList(fields: Map<String, String>)
        //转出账单
        fun outBillList(fields: Map<String, String>)
        //奖励记录
        fun awardRecord(fields: Map<String, String>)
    }
}
