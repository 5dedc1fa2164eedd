/*
 * Declares the app's HTTP endpoints as a Retrofit service. Each method names a path, and Retrofit
 * turns a call into a request whose reply body is converted into Response of the declared payload
 * type and emitted through an RxJava Observable. Every POST except uploadImg is form-URL-encoded
 * and takes one @FieldMap, so callers pass every parameter as string key-value pairs written into
 * the request body; uploadImg instead sends a single multipart part. Every GET takes no arguments.
 * Action-only calls declare String as the payload, while data calls declare a model class, some of
 * them nullable.
 */
package com.liu.carwash.network.request

import com.liu.carwash.model.response.AccountResponse
import com.liu.carwash.model.response.AwardRecordResponse
import com.liu.carwash.model.response.BeforeDrawResponse
import com.liu.carwash.model.response.BeforeUpgradeResponse
import com.liu.carwash.model.response.BillMoneyResponse
import com.liu.carwash.model.response.CheckInfoResponse
import com.liu.carwash.model.response.DownTeamResponse
import com.liu.carwash.model.response.GatheringResponse
import com.liu.carwash.model.response.InBillListResponse
import com.liu.carwash.model.response.IsBindPayResponse
import com.liu.carwash.model.response.LoginResponse
import com.liu.carwash.model.response.OrderDetailResponse
import com.liu.carwash.model.response.OrderResponse
import com.liu.carwash.model.response.OutBillListResponse
import com.liu.carwash.model.response.RankListResponse
import com.liu.carwash.model.response.ReceiveSetResponse
import com.liu.carwash.model.response.TeamInfoResponse
import com.liu.carwash.model.response.UpgradeAgentResponse
import com.liu.carwash.model.response.UploadResponse
import com.liu.carwash.model.response.UserInfoResponse
import com.liu.carwash.network.response.Response
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Only the paths are fixed here; the host comes from the base URL the Retrofit instance is built
 * with. No path starts with a slash, so each one is resolved relative to that base and appended
 * after its last segment. With a base such as HOST, the result keeps the public/index.php/ prefix,
 * whereas a leading slash would replace the whole base path and drop it. uploadImg is the one path
 * outside api/, under admin/upload/. With an RxJava call adapter, nothing is sent until the
 * Observable is subscribed, and every new subscription sends the request again.
 */
interface Request {

    /**
     * Both addresses are mutable vars shared through the interface's companion, so an assignment
     * is seen by every later read. A Retrofit instance keeps the base URL it was built with, so
     * changing HOST does not redirect an instance that is already built.
     */
    companion object {
        /**
         * Must keep its trailing slash: Retrofit rejects a base URL whose path does not end in a
         * slash. The relative endpoint paths also rely on it to be appended after index.php/
         * rather than replacing that segment.
         */
        var HOST = "https://carwash.example/public/index.php/"
        /**
         * Holds the scheme and host only, with no path and no trailing slash, unlike HOST, so
         * anything appended to it must supply its own leading slash.
         */
        var HOST_IMAGE = "https://carwash.example"
    }

    // 公共接口

    /**
     *用户登录接口
     */
    @FormUrlEncoded
    @POST("api/Login/login")
    fun userLogin(@FieldMap map: Map<String, String>): Observable<Response<LoginResponse>>


    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/Login/sendSms")
    fun sendSms(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     *注册
     */
    @FormUrlEncoded
    @POST("api/Login/registerCommit")
    fun register(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     *   忘记密码
     */
    @FormUrlEncoded
    @POST("api/Login/forgetPassword")
    fun userForgetPwd(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     *文件上传  image
     */
    @Multipart
    @POST("admin/upload/fileUpload")
    fun uploadImg(@Part image: MultipartBody.Part): Observable<Response<UploadResponse>>

    //-------------------------------------------------------------------------------------------

    /**
     * 记录微信openid
     */
    @FormUrlEncoded
    @POST("api/User/bindOpenid")
    fun bindOpenid(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 绑定支付密码
     */
    @FormUrlEncoded
    @POST("api/User/bindPayPassword")
    fun bindPayPassword(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 专员信息
     */
    @GET("api/User/getCheckInfo")
    fun getCheckInfo(): Observable<Response<CheckInfoResponse>>

    /**
     * 核销
     */
    @FormUrlEncoded
    @POST("api/User/userCheck")
    fun userCheck(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 定位信息
     */
    @FormUrlEncoded
    @POST("api/User/userPosition")
    fun userPosition(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 团队奖励排行榜
     */
    @GET("api/User/rankList")
    fun rankList(): Observable<Response<List<RankListResponse>>>

    /**
     * 接单设置
     */
    @FormUrlEncoded
    @POST("api/User/receiveSet")
    fun receiveSet(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 接单设置信息
     */
    @GET("api/User/getReceiveSet")
    fun getReceiveSet(): Observable<Response<ReceiveSetResponse>>


    /**
     *  收款信息
     */
    @GET("api/User/gathering")
    fun gathering(): Observable<Response<GatheringResponse>>

    /**
     *添加微信 / 支付宝 二维码
     */
    @FormUrlEncoded
    @POST("api/User/gatheringCommit")
    fun gatheringCommit(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 奖励记录
     */
    @FormUrlEncoded
    @POST("api/User/myAwardRecord")
    fun myAwardRecord(@FieldMap map: Map<String, String>): Observable<Response<AwardRecordResponse?>>

    /**
     * 我的订单
     */
    @FormUrlEncoded
    @POST("api/User/myOrder")
    fun myOrder(@FieldMap map: Map<String, String>): Observable<Response<OrderResponse>>

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("api/User/orderDetail")
    fun orderDetail(@FieldMap map: Map<String, String>): Observable<Response<OrderDetailResponse>>

    /**
     * 重置登录密码
     */
    @FormUrlEncoded
    @POST("api/User/resetPassword")
    fun resetPassword(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 重置支付密码
     */
    @FormUrlEncoded
    @POST("api/User/resetPayPassword")
    fun resetPayPassword(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 忘记支付密码
     */
    @FormUrlEncoded
    @POST("api/User/forgetPayPassword")
    fun forgetPayPassword(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 团队详情
     */
    @GET("api/User/teamInfo")
    fun teamInfo()
            : Observable<Response<TeamInfoResponse>>

    /**
     * 用户信息
     */
    @GET("api/User/userInfo")
    fun userInfo(): Observable<Response<UserInfoResponse>>

    /**
     * 上传头像、姓名
     */
    @FormUrlEncoded
    @POST("api/User/userInfoCommit")
    fun userInfoCommit(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 是否已绑定支付密码
     */
    @GET("api/User/isBindPayPassword")
    fun isBindPayPassword(): Observable<Response<IsBindPayResponse>>


    /**
     * 检查支付密码
     */
    @FormUrlEncoded
    @POST("api/Draw/checkPayPassword")
    fun checkPayPassword(@FieldMap map: Map<String, String>): Observable<Response<String?>>


    /**
     * 提交提现
     */
    @FormUrlEncoded
    @POST("api/Draw/drawCommit")
    fun drawCommit(@FieldMap map: Map<String, String>): Observable<Response<String?>>

    /**
     * 账户信息
     */
    @GET("api/Account/account")
    fun account(): Observable<Response<AccountResponse?>>

    /**
     * 提现前企业信息展示
     */
    @GET("api/Draw/beforeDraw")
    fun beforeDraw(): Observable<Response<BeforeDrawResponse?>>

    /**
     * 消费记录（支出列表）
     */
    @FormUrlEncoded
    @POST("api/Bill/outBillList")
    fun outBillList(@FieldMap map: Map<String, String>): Observable<Response<OutBillListResponse?>>


    /**
     * 收益记录（收益列表）
     */
    @FormUrlEncoded
    @POST("api/Bill/inBillList")
    fun inBillList(@FieldMap map: Map<String, String>): Observable<Response<InBillListResponse?>>

    /**
     * 账户详情
     */
    @FormUrlEncoded
    @POST("api/Bill/billMoney")
    fun billMoney(@FieldMap map: Map<String, String>): Observable<Response<BillMoneyResponse?>>

    /**
     * 关闭接单
     */
    @GET("api/User/closeSet")
    fun closeSet(): Observable<Response<String>>

    /**
     * 补交凭证，开始图片上传
     */
    @FormUrlEncoded
    @POST("api/User/updateBeforeImg")
    fun updateBeforeImg(@FieldMap map: Map<String, String>): Observable<Response<String>>

    /**
     * 补交凭证，结算图片上传
     */
    @FormUrlEncoded
    @POST("api/User/updateAfterImg")
    fun updateAfterImg(@FieldMap map: Map<String, String>): Observable<Response<String>>


    /**
     * 升级前信息
     */
    @GET("api/User/beforeUpgrade")
    fun beforeUpgrade(): Observable<Response<BeforeUpgradeResponse>>

    /**
     * 升级专员
     */
    @FormUrlEncoded
    @POST("api/User/upgradeAgent")
    fun upgradeAgent(@FieldMap map: Map<String, String>): Observable<Response<UpgradeAgentResponse>>

    /**
     * 查询下级团队和业绩
     */
    @FormUrlEncoded
    @POST("api/User/downTeamInfo")
    fun downTeamInfo(@FieldMap map: Map<String, String>): Observable<Response<DownTeamResponse>>

}
