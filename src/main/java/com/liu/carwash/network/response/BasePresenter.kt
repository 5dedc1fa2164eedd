/*
 * Presenter contract for releasing all pending subscriptions.
 */
package com.liu.carwash.network.response

interface BasePresenter {
    fun unSubscribe()
}
