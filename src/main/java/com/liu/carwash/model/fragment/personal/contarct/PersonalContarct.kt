/*
 * Declares the MVP contract for the personal section, made of three interfaces. The View has a
 * Success/Fail callback pair for each operation, the Presenter has one request method for each
 * operation, and the Model returns an RxJava Observable of Response for each call. A presenter
 * takes form values from the screen, passes them to the matching Model method and reports back
 * through the matching View pair, with the error text given to the Fail method. Names largely line
 * up across the three interfaces, so adding an operation means adding an entry to each.
 */
package com.liu.carwash.model.fragment.personal.contarct

import com.liu.carwash.model.response.BeforeUpgradeResponse
import com.liu.carwash.model.response.CheckInfoResponse
import com.liu.carwash.model.response.DownTeamResponse
import com.liu.carwash.model.response.GatheringResponse
import com.liu.carwash.model.response.IsBindPayResponse
import com.liu.carwash.model.response.OrderDetailResponse
import com.liu.carwash.model.response.OrderResponse
import com.liu.carwash.model.response.RankListResponse
import com.liu.carwash.model.response.TeamInfoResponse
import com.liu.carwash.model.response.UpgradeAgentResponse
import com.liu.carwash.model.response.UploadResponse
import com.liu.carwash.model.response.UserInfoResponse
import com.liu.carwash.network.response.BasePresenter
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

import okhttp3.MultipartBody

interface PersonalContarct {

    /**
     * Each operation has exactly one Success and one Fail callback, and Fail always receives a
     * message string. Success carries the parsed body, except where the Model returns
     * Response<String>: commit, both pay-password calls, resetPassword, userCheck, both image
     * updates and gatheringCommit take no argument on success.
     */
    interface View {
        fun userInfoSuccess(userInfoResponse: UserInfoResponse)
        fun userInfoFail(errorMsg: String)

        fun commitSuccess()
        fun commitFail(errorMsg: String)

        fun payPasswordSuccess()
        fun payPasswordFail(errorMsg: String)

        fun bindpayPasswordSuccess()
        fun bindpayPasswordFail(errorMsg: String)

        fun isBindpayPasswordSuccess(isBindPayResponse: IsBindPayResponse)
        fun isBindpayPasswordFail(errorMsg: String)

        fun resetPasswordSuccess()
        fun resetPasswordFail(errorMsg: String)

        fun beforeUpgradeSuccess(beforeUpgradeResponse: BeforeUpgradeResponse)
        fun beforeUpgradeFail(errorMsg: String)

        fun upgradeAgentSuccess(upgradeAgentResponse: UpgradeAgentResponse)
        fun upgradeAgentFail(errorMsg: String)

        fun rankListSuccess(rankListResponse: List<RankListResponse>)
        fun rankListFail(errorMsg: String)

        fun teamInfoSuccess(teamInfoResponse: TeamInfoResponse)
        fun teamInfoFail(errorMsg: String)

        fun userCheckSuccess()
        fun userCheckFail(errorMsg: String)

        fun checkInfoSuccess(checkInfoResponse: CheckInfoResponse)
        fun checkInfoFail(errorMsg: String)

        fun myOrderSuccess(orderResponse: OrderResponse)
        fun myOrderFail(errorMsg: String)

        fun orderDetailSuccess(orderDetailResponse: OrderDetailResponse)
        fun orderDetailFail(errorMsg: String)

        fun afterImgSuccess()
        fun afterImgFail(errorMsg: String)

        fun beforeImgSuccess()
        fun beforeImgFail(errorMsg: String)

        fun gatheringCommitSuccess()
        fun gatheringCommitFail(errorMsg: String)

        fun downTeamSuccess(downTeamResponse: DownTeamResponse)
        fun downTeamFail(errorMsg: String)

        fun gatheringSuccess(gatheringResponse: GatheringResponse)
        fun gatheringFail(errorMsg: String)

        /**
         * The Model's fileUpload takes no requestCode. The presenter must therefore hold the code
         * from its own fileUpload call and hand it back here, so a screen with several upload
         * slots can tell which one finished.
         */
        fun fileUploadSuccess(uploadResponse: UploadResponse,requestCode:Int)
        fun fileUploadFail(errorMsg: String)
    }

    /**
     * Presenter methods return nothing, and results reach the screen only through the View
     * callbacks. Fields maps are typed as MutableMap here, while most Model methods accept a
     * read-only Map, which a MutableMap satisfies.
     */
    interface Presenter :
        BasePresenter {


        fun userInfo()

        fun commit(fields: MutableMap<String, String>)

        fun payPassword(fields: MutableMap<String, String>)

        fun bindPayPassword(fields: MutableMap<String, String>)

        fun isBindPayPassword()

        fun resetPassword(fields: MutableMap<String, String>)

        fun beforeUpgrade()

        fun upgradeAgent(fields: MutableMap<String, String>)

        fun rankList()

        fun teamInfo()

        fun userCheck(fields: MutableMap<String, String>)

        fun checkInfo()

        fun myOrder(fields: MutableMap<String, String>)

        fun orderDetail(fields: MutableMap<String, String>)

        fun afterImg(fields: MutableMap<String, String>)

        fun beforeImg(fields: MutableMap<String, String>)

        fun gatheringCommit(fields: MutableMap<String, String>)

        fun downTeam(fields: MutableMap<String, String>)

        fun gathering()

        fun fileUpload(body: MultipartBody.Part,  requestCode: Int)
    }

    /**
     * Each Model method returns an Observable wrapping the generic Response envelope. Nothing in
     * this contract subscribes, so the caller chooses threads and handles errors.
     */
    interface Model {

        fun userInfo(): Observable<Response<UserInfoResponse>>

        fun commit(fields: MutableMap<String, String>): Observable<Response<String>>

        fun payPassword(fields: MutableMap<String, String>): Observable<Response<String>>

        fun bindPayPassword(fields: Map<String, String>): Observable<Response<String>>

        fun isBindPayPassword(): Observable<Response<IsBindPayResponse>>

        fun resetPassword(fields: Map<String, String>): Observable<Response<String>>

        fun beforeUpgrade(): Observable<Response<BeforeUpgradeResponse>>

        fun upgradeAgent(fields: Map<String, String>): Observable<Response<UpgradeAgentResponse>>

        fun rankList(): Observable<Response<List<RankListResponse>>>

        fun teamInfo(): Observable<Response<TeamInfoResponse>>

        fun userCheck(fields: Map<String, String>): Observable<Response<String>>

        fun checkInfo(): Observable<Response<CheckInfoResponse>>

        fun myOrder(fields: Map<String, String>): Observable<Response<OrderResponse>>

        fun orderDetail(fields: Map<String, String>): Observable<Response<OrderDetailResponse>>

        fun afterImg(fields: Map<String, String>): Observable<Response<String>>

        fun beforeImg(fields: Map<String, String>): Observable<Response<String>>

        fun gatheringCommit(fields: Map<String, String>): Observable<Response<String>>

        fun downTeam(fields: Map<String, String>): Observable<Response<DownTeamResponse>>

        fun gathering(): Observable<Response<GatheringResponse>>

        fun fileUpload(body: MultipartBody.Part): Observable<Response<UploadResponse>>
    }
}
