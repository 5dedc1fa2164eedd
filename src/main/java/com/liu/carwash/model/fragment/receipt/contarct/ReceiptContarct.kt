/*
 * Declares the receipt-settings contract in three parts. The Model returns Response-wrapped
 * observables for four requests. The View has one success and one failure callback for each
 * request. The Presenter has one trigger method for each request. Each request goes from a
 * Presenter method to the Model method of the same name and ends in the matching View callbacks.
 */
package com.liu.carwash.model.fragment.receipt.contarct

import com.liu.carwash.model.response.ReceiveSetResponse
import com.liu.carwash.network.response.BasePresenter
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

interface ReceiptContarct {
    interface Model {
        fun getReceive(): Observable<Response<ReceiveSetResponse>>

        fun receiveSet(fields: Map<String, String>): Observable<Response<String>>

        fun userPosition(fields: Map<String, String>): Observable<Response<String>>

        fun closeSet(): Observable<Response<String>>
    }

    interface View {
        /**
         * Only the initial fetch passes a payload to the view; the other success callbacks take no
         * arguments.
         */
        fun getReceiveSetSuccess(receiveSetResponse: ReceiveSetResponse)

        fun getReceiveSetFail(errorMsg: String)

        fun receiveSetSuccess()

        fun receiveSetFail(errorMsg: String)

        fun userPositionSuccess()

        fun userPositionFail(errorMsg: String)

        fun closeSetSuccess()

        fun closeSetFail(errorMsg: String)
    }

    interface Presenter : BasePresenter {
        fun getReceive()

        fun receiveSet(fields: Map<String, String>)

        fun userPosition(fields: Map<String, String>)

        fun closeSet()
    }
}
