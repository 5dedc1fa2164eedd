/*
 * Model that hands each call straight to the shared network request object and returns its
 * observable untouched. Callers must apply schedulers and unwrap the Response themselves.
 */
package com.liu.carwash.model.fragment.receipt.contarct

import com.liu.carwash.model.response.ReceiveSetResponse
import com.liu.carwash.network.NetWorkManager
import com.liu.carwash.network.response.Response

import io.reactivex.Observable

class ReceiptModel : ReceiptContarct.Model {
    override fun getReceive(): Observable<Response<ReceiveSetResponse>> {
        // The !! throws a NullPointerException at call time if the network manager's request is
        // null.
        return NetWorkManager.instance.request!!.getReceiveSet()
    }

    override fun receiveSet(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request!!.receiveSet(fields)
    }

    override fun userPosition(fields: Map<String, String>): Observable<Response<String>> {
        return NetWorkManager.instance.request!!.userPosition(fields)
    }

    override fun closeSet(): Observable<Response<String>> {
        return NetWorkManager.instance.request!!.closeSet()
    }
}
