/*
 * Implements the personal-section Model by handing each call straight to the shared request object
 * on NetWorkManager.instance and returning its Observable unchanged. Arguments pass through
 * untouched, and nothing is subscribed, mapped or cached here, so threading, error handling and
 * unwrapping the Response belong to the subscriber. Every method throws NullPointerException if
 * the request object is null, instead of returning an error Observable.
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
import com.liu.carwash.network.NetWorkManager
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

import okhttp3.MultipartBody

class PersonalModel : PersonalContarct.Model {
    override fun userInfo(): Observable<Response<UserInfoResponse>> {
        // The throw happens synchronously inside this call, before any Observable exists, so a
        // subscriber's onError never sees it; code calling userInfo must be ready for the
        // exception.
        return NetWorkManager.instance.request?.userInfo() ?: throw NullPointerException()
    }

    override fun commit(fields: MutableMap<String, String>): Observable<Response<String>> {
        // commit is sent through userInfoCommit, passing the mutable field map exactly as given.
        return NetWorkManager.instance.request?.userInfoCommit(fields) ?: throw NullPointerException()
    }

    override fun payPassword(fields: MutableMap<String, String>): Observable<Response<String>> {
        // payPassword is sent through resetPayPassword, while bindPayPassword below uses its own
        // request method, so the two are separate requests.
        return NetWorkManager.instance.request?.resetPayPassword(fields) ?: throw NullPointerException()
    }

    override fun bindPayPassword(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request?.bindPayPassword(fields) ?: throw NullPointerException()
    }

    override fun isBindPayPassword(): Observable<Response<IsBindPayResponse>> {
        return NetWorkManager.instance.request?.isBindPayPassword() ?: throw NullPointerException()
    }

    override fun resetPassword(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request?.resetPassword(fields) ?: throw NullPointerException()
    }

    override fun beforeUpgrade(): Observable<Response<BeforeUpgradeResponse>> {
        return NetWorkManager.instance.request?.beforeUpgrade() ?: throw NullPointerException()
    }

    override fun upgradeAgent(fields: Map<String, String>): Observable<Response<UpgradeAgentResponse>> {
        return NetWorkManager.instance.request?.upgradeAgent(fields) ?: throw NullPointerException()
    }

    override fun rankList(): Observable<Response<List<RankListResponse>>> {
        return NetWorkManager.instance.request?.rankList() ?: throw NullPointerException()
    }

    override fun teamInfo(): Observable<Response<TeamInfoResponse>> {
        return NetWorkManager.instance.request?.teamInfo() ?: throw NullPointerException()
    }

    override fun userCheck(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request?.userCheck(fields) ?: throw NullPointerException()
    }

    override fun checkInfo(): Observable<Response<CheckInfoResponse>> {
        // Several Model names differ from the request method they call. checkInfo uses
        // getCheckInfo, afterImg and beforeImg use updateAfterImg and updateBeforeImg, downTeam
        // uses downTeamInfo, and fileUpload uses uploadImg.
        return NetWorkManager.instance.request?.getCheckInfo() ?: throw NullPointerException()
    }

    override fun myOrder(fields: Map<String, String>): Observable<Response<OrderResponse>> {
        return NetWorkManager.instance.request?.myOrder(fields) ?: throw NullPointerException()
    }

    override fun orderDetail(fields: Map<String, String>): Observable<Response<OrderDetailResponse>> {
        return NetWorkManager.instance.request?.orderDetail(fields) ?: throw NullPointerException()
    }

    override fun afterImg(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request?.updateAfterImg(fields) ?: throw NullPointerException()
    }

    override fun beforeImg(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request?.updateBeforeImg(fields) ?: throw NullPointerException()
    }

    override fun gatheringCommit(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request?.gatheringCommit(fields) ?: throw NullPointerException()
    }

    override fun downTeam(fields: Map<String, String>): Observable<Response<DownTeamResponse>> {
        return NetWorkManager.instance.request?.downTeamInfo(fields) ?: throw NullPointerException()
    }

    override fun gathering(): Observable<Response<GatheringResponse>> {
        return NetWorkManager.instance.request?.gathering() ?: throw NullPointerException()
    }

    override fun fileUpload(body: MultipartBody.Part): Observable<Response<UploadResponse>> {
        // Only the single multipart part is sent; the requestCode the presenter was given stays on
        // the presenter side.
        return NetWorkManager.instance.request?.uploadImg(body) ?: throw NullPointerException()
    }

}
